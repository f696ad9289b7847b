/*
 * Binds a ChamberDJFragment to its layout. The constructor fills the title, banner and list fields
 * by id and forwards debounced back-row clicks to onClick. unbind clears them once and throws if
 * called again.
 */
package com.sm.xchamber.app.fragment.chamber.dj;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sm.xchamber.app.R;

public class ChamberDJFragment_ViewBinding implements Unbinder {
    private ChamberDJFragment target;

    private View llBackView;

    @UiThread
    public ChamberDJFragment_ViewBinding(final ChamberDJFragment target, View source) {
        this.target = target;

        View view;
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        // The banner is bound as a plain View with no cast, since the fragment only changes its
        // visibility.
        target.v_dj_banner = Utils.findRequiredView(source, R.id.v_dj_banner, "field 'v_dj_banner'");
        target.rv_RecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_RecyclerView, "field 'rv_RecyclerView'", RecyclerView.class);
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
        ChamberDJFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.v_dj_banner = null;
        target.rv_RecyclerView = null;

        // Removing the listener breaks the back row's reference to the fragment held through the
        // anonymous class.
        llBackView.setOnClickListener(null);
        llBackView = null;
    }
}
