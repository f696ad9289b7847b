/*
 * Connects GroupRoomSettingFragment to its inflated layout. The constructor assigns the title and
 * list views to the fragment's fields and routes clicks on the back view to onClick, and unbind
 * clears those references and the listener.
 */
package com.sm.xchamber.app.fragment.message.im;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sm.xchamber.app.R;

public class GroupRoomSettingFragment_ViewBinding implements Unbinder {

    private GroupRoomSettingFragment target;

    private View llBackView;

    public GroupRoomSettingFragment_ViewBinding(final GroupRoomSettingFragment target, View source) {
        this.target = target;

        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.rv_RecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_RecyclerView, "field 'rv_RecyclerView'", RecyclerView.class);

        View view;
        // findRequiredView throws with the given description if the layout lacks the view. The
        // back view is kept so unbind can detach its listener.
        llBackView = view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double
        // tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        GroupRoomSettingFragment target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.rv_RecyclerView = null;

        llBackView.setOnClickListener(null);
        llBackView = null;
    }
}
