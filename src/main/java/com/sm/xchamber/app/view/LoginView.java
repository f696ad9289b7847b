/*
 * Login screen contract: one callback takes a mobile number, another starts a timer.
 */
package com.sm.xchamber.app.view;

import com.example.wsq.library.mvp.view.BaseView;

public interface LoginView extends BaseView {
    void onUnEnableChamber(String mobile);

    void onStartTimer();
}
