/*
 * Wires a ChamberDJConferenceListFragment to its inflated layout. The constructor looks up the
 * title, list, refresh container, empty-record panel and confirm button by id and assigns them to
 * the fragment's fields. It then routes clicks on the confirm button and the back row to the
 * fragment's onClick. unbind reverses this, and it must run after the constructor and only once,
 * since a second call throws.
 */
package com.sm.xchamber.app.fragment.chamber.dj;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sm.xchamber.app.R;

public class ChamberDJConferenceListFragment_ViewBinding implements Unbinder {
    private ChamberDJConferenceListFragment target;

    /**
     * Both views are kept here so unbind can detach their listeners; the back row has no field on
     * the fragment at all.
     */
    private View tvAffirmView;
    private View llBackView;

    @UiThread
    public ChamberDJConferenceListFragment_ViewBinding(final ChamberDJConferenceListFragment target, View source) {
        this.target = target;

        View view;
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.rv_RecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_RecyclerView, "field 'rv_RecyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.ll_not_record = Utils.findRequiredViewAsType(source, R.id.ll_not_record, "field 'll_not_record'", LinearLayout.class);
        // The view is looked up untyped first so the same view can be cast into the field and also
        // receive the listener; a missing id fails with a message naming both uses.
        view = Utils.findRequiredView(source, R.id.tv_affirm, "field 'tv_affirm' and method 'onClick'");
        target.tv_affirm = Utils.castView(view, R.id.tv_affirm, "field 'tv_affirm'", TextView.class);
        tvAffirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
        llBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChamberDJConferenceListFragment target = this.target;
        // Clearing this.target before anything else makes a repeated unbind throw rather than
        // touching the already nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.rv_RecyclerView = null;
        target.refreshLayout = null;
        target.ll_not_record = null;
        target.tv_affirm = null;

        // Removing the listeners drops the anonymous classes' reference to the fragment, so these
        // views can no longer call back into it.
        tvAffirmView.setOnClickListener(null);
        tvAffirmView = null;
        llBackView.setOnClickListener(null);
        llBackView = null;
    }
}
