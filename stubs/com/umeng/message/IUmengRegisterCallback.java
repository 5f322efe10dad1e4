// Stand-in for the unserved Umeng push SDK (com.umeng.message): callback of PushAgent.register.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);
}
