/*
 * Shows an editor for one group text field, prefilled from the fragment arguments, and saves it
 * through the presenter. Which field is saved depends on the initial group_name argument: a
 * non-empty name saves group_name, and an empty or missing one saves group_introduction. When the
 * api/editgroup response arrives, the trimmed text goes to the listener set with setEditListener
 * and the fragment closes. The listener must therefore be set before the save completes to receive
 * the value.
 */
package com.sm.xchamber.app.fragment.message.im;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.wsq.library.mvp.view.BaseView;
import com.sm.xchamber.app.R;
import com.sm.xchamber.app.base.BaseFragment;
import com.sm.xchamber.app.presenter.MessagePresenter;

import java.util.Map;

//修改群名称（参数 group_name 为空时修改群介绍）
public class EditGroupName extends BaseFragment<BaseView, MessagePresenter<BaseView>> implements BaseView {
    public static final String TAG = EditGroupName.class.getName();

    public interface OnEditListener {
        void onEdit(String data);
    }

    private OnEditListener mListener;
    private EditText et_name;

    public static EditGroupName getInstance() {
        return new EditGroupName();
    }

    public void setEditListener(OnEditListener listener) {
        mListener = listener;
    }

    @Override
    protected MessagePresenter<BaseView> createPresenter() {
        return new MessagePresenter<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_edit_group;
    }

    @Override
    protected void initView() throws Exception {
        View view = getView();
        Bundle args = getArguments();
        // name is captured once here and the save lambda below reuses it to choose the field key,
        // so editing the text never changes which field is saved.
        String name = args.getString("group_name");
        ((TextView) view.findViewById(R.id.tv_title)).setText(args.getString("title"));
        et_name = view.findViewById(R.id.et_name);
        et_name.setHint(args.getString("hint"));
        et_name.setText(name);
        TextView save = view.findViewById(R.id.tv_affirm);
        save.setText("保存");
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(v -> ipresenter.onEditGroup(args.getString("group_id"),
                TextUtils.isEmpty(name) ? "group_introduction" : "group_name", et_name.getText().toString().trim()));
        view.findViewById(R.id.ll_back).setOnClickListener(v -> onBack());
    }

    @Override
    public void onResponse(String key, Map<String, Object> value) {
        super.onResponse(key, value);
        if ("api/editgroup".equals(key)) {
            // The text is read again at response time, not taken from the request; the trim
            // matches what was sent when save was tapped.
            if (mListener != null) mListener.onEdit(et_name.getText().toString().trim());
            onBack();
        }
    }
}
