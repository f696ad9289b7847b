/*
 * Order screen contract that provides the Handler payment results are posted to.
 */
package com.sm.xchamber.app.view;

import android.os.Handler;

import com.example.wsq.library.mvp.view.BaseView;

public interface PlaceOrderView extends BaseView {
    //支付宝结果: what 1, obj Map(resultStatus)
    Handler onHandler();
}
