/*
 * Callbacks for taps on a group header or a child row in a grouped list.
 */
package com.sm.xchamber.app.listener;

public interface OnRvGroupClickListener {

    void onGroupClickListener(int groupPosition);

    void onChildClickListener(int groupPosition, int childPosition);
}
