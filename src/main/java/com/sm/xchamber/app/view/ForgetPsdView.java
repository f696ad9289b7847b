/*
 * Password-reset screen contract with one callback that takes a data map.
 */
package com.sm.xchamber.app.view;

import com.example.wsq.library.mvp.view.BaseView;

import java.util.Map;

public interface ForgetPsdView extends BaseView {
    void onStartTimer(Map<String, Object> data);
}
