// Stand-in for the unserved volley-ext library (HTTP upload/download helper on top of Volley): the callback
// HttpTools reports to, always on the main thread, in the order onStart, onLoading..., onResult or onError, onFinish.
package com.teltedor.volley.ext;

public interface HttpCallback {
    void onStart();

    void onFinish();

    /** 上传: 服务器应答正文; 下载: 目标文件路径 */
    void onResult(String result);

    void onError(Exception e);

    void onCancelled();

    /** count: 总字节数 (未知时 -1), current: 已传字节数 */
    void onLoading(long count, long current);
}
