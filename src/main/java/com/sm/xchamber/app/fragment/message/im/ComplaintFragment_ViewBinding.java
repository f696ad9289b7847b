/*
 * Connects ComplaintFragment to its layout. The constructor finds the required title and list
 * views, stores them in the fragment's fields, and routes clicks on the back and notice views to
 * its onClick through debouncing listeners. unbind undoes all of this and may run only once, since
 * a second call throws IllegalStateException.
 */
package com.sm.xchamber.app.fragment.message.im;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sm.xchamber.app.R;

public class ComplaintFragment_ViewBinding implements Unbinder {
  private ComplaintFragment target;

  /**
   * Kept so unbind can detach the click listener from the back view; view7f090535 does the same
   * for the notice view.
   */
  private View view7f090259;

  private View view7f090535;

  public ComplaintFragment_ViewBinding(final ComplaintFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws at bind time if the id is absent from the layout, rather than
    // leaving a null field.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.rv_RecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_RecyclerView, "field 'rv_RecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    view7f090259 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_know, "method 'onClick'");
    view7f090535 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ComplaintFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so any later unbind call hits the check above.
    this.target = null;

    target.tv_title = null;
    target.rv_RecyclerView = null;

    view7f090259.setOnClickListener(null);
    view7f090259 = null;
    view7f090535.setOnClickListener(null);
    view7f090535 = null;
  }
}
