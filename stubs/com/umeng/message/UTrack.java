// Stand-in for the unserved Umeng push SDK (com.umeng.message): only the alias callback type.
package com.umeng.message;

public class UTrack {

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
