/*
 * Connects a ChamberDJDetailsFragment to its layout. The constructor assigns the title, confirm
 * button, name, publisher, thumbnail, date and WebView fields by id, and it sends back-row clicks
 * to the fragment's onClick. unbind later clears those fields and the listener. If any of these
 * ids is missing from the layout, the constructor throws with the field named in the message.
 */
package com.sm.xchamber.app.fragment.chamber.dj;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sm.xchamber.app.R;

public class ChamberDJDetailsFragment_ViewBinding implements Unbinder {
    private ChamberDJDetailsFragment target;

    /**
     * Only the back row is kept here, because it is the one view with a listener to remove in
     * unbind.
     */
    private View llBackView;

    @UiThread
    public ChamberDJDetailsFragment_ViewBinding(final ChamberDJDetailsFragment target, View source) {
        this.target = target;

        View view;
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_affirm = Utils.findRequiredViewAsType(source, R.id.tv_affirm, "field 'tv_affirm'", TextView.class);
        target.tv_dj_name = Utils.findRequiredViewAsType(source, R.id.tv_dj_name, "field 'tv_dj_name'", TextView.class);
        target.tv_create_people = Utils.findRequiredViewAsType(source, R.id.tv_create_people, "field 'tv_create_people'", TextView.class);
        target.iv_thumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'iv_thumb'", ImageView.class);
        target.tv_create_time = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tv_create_time'", TextView.class);
        target.wv_WebView = Utils.findRequiredViewAsType(source, R.id.wv_WebView, "field 'wv_WebView'", WebView.class);
        view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
        llBackView = view;
        // The debouncing listener ignores repeat clicks that arrive in quick succession, so one
        // tap leads to one onClick call.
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
        ChamberDJDetailsFragment target = this.target;
        // A null target means unbind already ran; failing here prevents calling setOnClickListener
        // on the nulled llBackView.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.tv_affirm = null;
        target.tv_dj_name = null;
        target.tv_create_people = null;
        target.iv_thumb = null;
        target.tv_create_time = null;
        target.wv_WebView = null;

        llBackView.setOnClickListener(null);
        llBackView = null;
    }
}
