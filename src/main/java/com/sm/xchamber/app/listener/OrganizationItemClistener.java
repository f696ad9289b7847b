/*
 * Callbacks to add a member, or delete one with its row's swipe layout.
 */
package com.sm.xchamber.app.listener;

import com.example.wsq.library.view.listview.SwipeItemLayout;

public interface OrganizationItemClistener {
    void onAddMember(int id);

    void onDeleteMember(int id, int position, SwipeItemLayout swipeItemLayout);
}
