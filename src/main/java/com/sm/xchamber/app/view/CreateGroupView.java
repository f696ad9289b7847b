/*
 * Supplies the form values that MessagePresenter.onCreateGroup posts, and receives in
 * onRadioSelect the day count that OnCheckListener reads from a radio button.
 */
package com.sm.xchamber.app.view;

import com.example.wsq.library.bean.ContactBean;
import com.example.wsq.library.mvp.view.BaseView;

import java.util.List;

public interface CreateGroupView extends BaseView {
    String getChamber_id();

    String getGroupName();

    String getGroupValid();

    boolean isMeeting();

    String getIntroduce();

    List<ContactBean> onGroupMember();

    void onRadioSelect(int type);
}
