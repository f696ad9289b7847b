/*
 * Binds CreateGroupFragment's title, name field, radio group, member label, validity section and
 * create button into its fields. Clicks on the create button, the back view and the member row go
 * to its onClick through debouncing listeners. The create button is both a field and a click
 * target, so its view is found once and then cast to TextView. unbind clears every field and
 * listener and throws IllegalStateException on a second call.
 */
package com.sm.xchamber.app.fragment.message.im;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sm.xchamber.app.R;

public class CreateGroupFragment_ViewBinding implements Unbinder {
  private CreateGroupFragment target;

  /**
   * These three view fields hold the clickable views so unbind can remove their listeners;
   * otherwise the views would keep calling into the unbound fragment.
   */
  private View view7f0904ed;

  private View view7f090259;

  private View view7f0902bd;

  public CreateGroupFragment_ViewBinding(final CreateGroupFragment target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.et_group_chat_name = Utils.findRequiredViewAsType(source, R.id.et_group_chat_name, "field 'et_group_chat_name'", EditText.class);
    target.rg_expiry_time = Utils.findRequiredViewAsType(source, R.id.rg_expiry_time, "field 'rg_expiry_time'", RadioGroup.class);
    target.tv_select_user = Utils.findRequiredViewAsType(source, R.id.tv_select_user, "field 'tv_select_user'", TextView.class);
    target.ll_group_valid = Utils.findRequiredViewAsType(source, R.id.ll_group_valid, "field 'll_group_valid'", LinearLayout.class);
    // The description names both uses, so a missing view reports which field and which method
    // needed it.
    view = Utils.findRequiredView(source, R.id.tv_create_wechat, "field 'tv_create_wechat' and method 'onClick'");
    target.tv_create_wechat = Utils.castView(view, R.id.tv_create_wechat, "field 'tv_create_wechat'", TextView.class);
    view7f0904ed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    view7f090259 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select_user, "method 'onClick'");
    view7f0902bd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CreateGroupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind fail at the check above.
    this.target = null;

    target.tv_title = null;
    target.et_group_chat_name = null;
    target.rg_expiry_time = null;
    target.tv_select_user = null;
    target.ll_group_valid = null;
    target.tv_create_wechat = null;

    view7f0904ed.setOnClickListener(null);
    view7f0904ed = null;
    view7f090259.setOnClickListener(null);
    view7f090259 = null;
    view7f0902bd.setOnClickListener(null);
    view7f0902bd = null;
  }
}
