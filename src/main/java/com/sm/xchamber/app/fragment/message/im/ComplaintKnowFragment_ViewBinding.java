/*
 * Binds ComplaintKnowFragment's title view and routes back-view clicks to its onClick through a
 * debouncing listener. unbind clears the title field, detaches the listener, and throws
 * IllegalStateException if called a second time.
 */
package com.sm.xchamber.app.fragment.message.im;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sm.xchamber.app.R;

public class ComplaintKnowFragment_ViewBinding implements Unbinder {
  private ComplaintKnowFragment target;

  /**
   * Held only so unbind can remove the back view's click listener.
   */
  private View view7f090259;

  public ComplaintKnowFragment_ViewBinding(final ComplaintKnowFragment target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    view7f090259 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ComplaintKnowFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes a repeated unbind fail at the check above.
    this.target = null;

    target.tv_title = null;

    view7f090259.setOnClickListener(null);
    view7f090259 = null;
  }
}
