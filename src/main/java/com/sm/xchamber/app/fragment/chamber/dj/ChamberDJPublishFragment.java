/*
 * Collects a title and body and either previews them on the detail page or publishes them for the
 * chamber_id argument. When the int type argument is present, publish adds a dynamic of that type;
 * without it a conference is added. A response key starting with api/chamber/add shows a success
 * toast and leaves the page.
 */
package com.sm.xchamber.app.fragment.chamber.dj;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.wsq.library.mvp.view.BaseView;
import com.example.wsq.library.utils.SharedTools;
import com.example.wsq.library.utils.ToastUtils;
import com.sm.xchamber.app.R;
import com.sm.xchamber.app.base.BaseFragment;
import com.sm.xchamber.app.presenter.ChamberPersenter;

import java.util.Map;

//发布：有 int 参数 type 时发布动态，否则发布会议；预览进入详情页的预览模式
public class ChamberDJPublishFragment extends BaseFragment<BaseView, ChamberPersenter<BaseView>> implements BaseView {
    public static final String TAG = ChamberDJPublishFragment.class.getName();

    private EditText et_dj_title;
    private EditText et_dj_content;

    public static ChamberDJPublishFragment getInstance() {
        return new ChamberDJPublishFragment();
    }

    @Override
    protected ChamberPersenter<BaseView> createPresenter() {
        return new ChamberPersenter<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_chamber_dj_publish;
    }

    @Override
    protected void initView() throws Exception {
        View view = getView();
        ((TextView) view.findViewById(R.id.tv_title)).setText("发布");
        et_dj_title = view.findViewById(R.id.et_dj_title);
        et_dj_content = view.findViewById(R.id.et_dj_content);
        for (int id : new int[]{R.id.ll_back, R.id.tv_preview, R.id.tv_publish}) {
            view.findViewById(id).setOnClickListener(this::onClick);
        }
    }

    private void onClick(View v) {
        // The title is trimmed but the content is kept as typed; neither is checked for emptiness
        // before publishing.
        String title = et_dj_title.getText().toString().trim();
        String content = et_dj_content.getText().toString();
        String chamber_id = getArguments().getString("chamber_id");
        if (v.getId() == R.id.ll_back) {
            onBack();
        } else if (v.getId() == R.id.tv_preview) {
            Bundle b = new Bundle();
            b.putString("title", title);
            b.putString("content", content);
            b.putString("thumb", "");
            // Preview builds its own item: no id, an empty thumb, the current time in whole
            // seconds (12345678 ms gives 12345) and the stored user_name as publisher.
            b.putString("create_time", "" + System.currentTimeMillis() / 1000);
            b.putString("publisher", SharedTools.getInstance(getActivity()).onGetString("user_name"));
            onStartFragment(ChamberDJDetailsFragment.getInstance(), ChamberDJDetailsFragment.TAG, b);
        } else if (getArguments().containsKey("type")) {
            ipresenter.addPartyDynamic(chamber_id, getArguments().getInt("type"), title, content);
        } else {
            ipresenter.addPartyConference(chamber_id, title, content);
        }
    }

    @Override
    public void onResponse(String key, Map<String, Object> value) {
        super.onResponse(key, value);
        // A prefix match lets either add request close the page.
        if (key.startsWith("api/chamber/add")) {
            ToastUtils.onToast("发布成功");
            onBack();
        }
    }
}
