/*
 * Connects WebFragment's view fields and click handling to its inflated layout, and undoes both in
 * unbind. The constructor fills the title, web view, bottom bar and agree fields and sets
 * debounced listeners; unbind clears the fields and listeners and may run only once.
 */
package com.sm.xchamber.app.base;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.wsq.library.view.CustomWebView;
import com.sm.xchamber.app.R;

//Binds WebFragment's views; back, disagree and agree clicks go to its onClick.
public class WebFragment_ViewBinding implements Unbinder {
  private WebFragment target;

  /**
   * Clicked views are kept so unbind can remove their listeners.
   */
  private View viewBack;

  private View viewDisAgree;

  private View viewAgree;

  public WebFragment_ViewBinding(final WebFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when an id is missing from the layout, naming the field in the
    // message.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.wv_WebView = Utils.findRequiredViewAsType(source, R.id.wv_WebView, "field 'wv_WebView'", CustomWebView.class);
    target.ll_buttom_btn = Utils.findRequiredViewAsType(source, R.id.ll_buttom_btn, "field 'll_buttom_btn'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_agree, "field 'tv_agree' and method 'onClick'");
    target.tv_agree = Utils.castView(view, R.id.tv_agree, "field 'tv_agree'", TextView.class);
    viewAgree = view;
    // Debouncing ignores rapid repeat clicks before forwarding to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Back and disagree have no field; only their listener is bound.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dis_agree, "method 'onClick'");
    viewDisAgree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WebFragment target = this.target;
    // A second unbind throws, since the first clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.wv_WebView = null;
    target.ll_buttom_btn = null;
    target.tv_agree = null;

    viewAgree.setOnClickListener(null);
    viewAgree = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDisAgree.setOnClickListener(null);
    viewDisAgree = null;
  }
}
