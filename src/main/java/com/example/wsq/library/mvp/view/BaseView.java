/*
 * View contract for presenters: response data keyed by tag, loading state, failure, re-login and
 * exception callbacks, the Activity, and a host for each request method.
 */
package com.example.wsq.library.mvp.view;

import android.app.Activity;

import java.util.Map;

public interface BaseView {
    void onResponse(String tag, Map<String, Object> data);

    void showLoadding();

    void dismissLoadding();

    Activity getContext();

    void loadFail(String msg);

    String getRequestHost(String method);

    void onReLogin();

    void onException(String msg);
}
