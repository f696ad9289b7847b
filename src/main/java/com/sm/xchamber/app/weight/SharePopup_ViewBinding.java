/*
 * Wires the four share buttons in a SharePopup view to its onClick and can undo that wiring once.
 * Each listener is a DebouncingOnClickListener, which ignores repeat clicks arriving before it
 * re-enables itself on the main thread.
 */
package com.sm.xchamber.app.weight;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sm.xchamber.app.R;

public class SharePopup_ViewBinding implements Unbinder {
  private SharePopup target;

  private View wechatView;
  private View friendsView;
  private View qqView;
  private View weiboView;

  public SharePopup_ViewBinding(final SharePopup target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the text names the onClick method
    // in that error.
    view = Utils.findRequiredView(source, R.id.ll_share_wechat, "method 'onClick'");
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share_friends, "method 'onClick'");
    friendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share_qq, "method 'onClick'");
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share_weibo, "method 'onClick'");
    weiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws; otherwise the four listeners are removed and references dropped, so
    // this binding no longer holds the popup or its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    wechatView.setOnClickListener(null);
    wechatView = null;
    friendsView.setOnClickListener(null);
    friendsView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    weiboView.setOnClickListener(null);
    weiboView = null;
  }
}
