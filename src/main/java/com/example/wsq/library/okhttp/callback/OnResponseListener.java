/*
 * Callbacks that OkHttpTools drives for each request: config and a go-on check, onStart, percent
 * progress, success or failure, then onComplete; R is the response type.
 */
package com.example.wsq.library.okhttp.callback;

import java.util.Map;

public interface OnResponseListener<V, R> {
    void setView(V view);

    void onRequestConfig(String url, Map<String, String> params);

    boolean onNetWorkException();

    void onSuccess(String url, R response);

    void onFailure(String error);

    void onComplete();

    void onStart();

    void onFileProgress(int progress);

    void onDownloadSuccess(String url, String path);

    void onDownloadFail();

    void onDownProgress(int progress);

    void onStartDownload();
}
