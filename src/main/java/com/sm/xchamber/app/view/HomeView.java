/*
 * Home screen contract that exposes the current chamber as a map and its ChamberPersenter for
 * requests.
 */
package com.sm.xchamber.app.view;

import com.example.wsq.library.mvp.view.BaseView;
import com.sm.xchamber.app.presenter.ChamberPersenter;

import java.util.Map;

public interface HomeView extends BaseView {
    //chamber_id, chamber_name
    Map<String, String> onCurChamber();

    ChamberPersenter<?> getPersenter();
}
