/*
 * Industry picker contract that returns the entry to select by default.
 */
package com.sm.xchamber.app.view;

import com.example.wsq.library.mvp.view.BaseView;

public interface IndustryView extends BaseView {
    String getDefaultSelect();
}
