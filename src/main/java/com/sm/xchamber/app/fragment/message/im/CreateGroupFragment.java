/*
 * Form that creates a group chat, or a meeting when the "type" argument is 1; meeting mode also
 * shows a validity-period section. The validity value group_valid is shared state written by three
 * inputs: the radio group through onRadioSelect, the day grid through mListener, and the
 * custom-days dialog. Members picked in MemberFragment come back through a callback into
 * mSelectUser, and the create button asks the presenter to create the group, with the
 * CreateGroupView getters exposing the current form values. On the "api/creategroup" reply a
 * success dialog passes the new group's name and id to the functions manager and closes the
 * screen.
 */
package com.sm.xchamber.app.fragment.message.im;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.wsq.library.bean.ContactBean;
import com.example.wsq.library.listener.OnRecyclerListener;
import com.example.wsq.library.utils.ToastUtils;
import com.sm.xchamber.app.R;
import com.sm.xchamber.app.adapter.GroupAdapter;
import com.sm.xchamber.app.base.BaseFragment;
import com.sm.xchamber.app.fragment.chamber.MemberFragment;
import com.sm.xchamber.app.listener.OnCheckListener;
import com.sm.xchamber.app.presenter.MessagePresenter;
import com.sm.xchamber.app.view.CreateGroupView;
import com.sm.xchamber.app.weight.DayDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateGroupFragment extends BaseFragment<CreateGroupView, MessagePresenter<CreateGroupView>> implements CreateGroupView {
    public static final String TAG = CreateGroupFragment.class.getName();
    @BindView(R.id.et_group_chat_name)
    EditText et_group_chat_name;
    private TextView tv_group_chat_introduce;
    private EditText et_group_chat_message;
    private TextView tv_nike_name;
    @BindView(R.id.rg_expiry_time)
    RadioGroup rg_expiry_time;
    private RecyclerView rc_date;
    private GroupAdapter mAdapter;
    /**
     * Option rows for the day grid, indexed by the id the grid listener receives; built once in
     * initData before the adapter sees them.
     */
    private List<Map<String,Object>> data;
    /**
     * Validity in days, held as text; stays "0" until one of the inputs sets it.
     */
    private String  group_valid = "0";
    @BindView(R.id.tv_select_user)
    TextView tv_select_user;
    /**
     * Replaced as a whole on each member selection, so it holds only the latest pick.
     */
    private List<ContactBean> mSelectUser;
    @BindView(R.id.ll_group_valid)
    LinearLayout ll_group_valid;
    @BindView(R.id.tv_create_wechat)
    TextView tv_create_wechat;
    @BindView(R.id.tv_title)
    TextView tv_title;
    private String chamber_id;
    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_create_meeting;
    }

    @Override
    protected void initView() throws Exception {
        data = new ArrayList<>();
        mSelectUser = new ArrayList<>();
        tv_group_chat_introduce = getView().findViewById(R.id.tv_group_chat_introduce);
        et_group_chat_message = getView().findViewById(R.id.et_group_chat_message);
        tv_nike_name = getView().findViewById(R.id.tv_nike_name);
        // Needs arguments with "title", "chamber_id" and "type"; a missing "type" reads as 0,
        // which gives the group-chat labels.
        tv_title.setText(getArguments().getString("title"));
        chamber_id  = getArguments().getString("chamber_id");
        // Must run before the adapter is built so the grid starts with all five options.
        initData();
        rg_expiry_time.setOnCheckedChangeListener(new OnCheckListener<>(this));
        ll_group_valid.setVisibility(getArguments().getInt("type") == 1 ? View.VISIBLE: View.GONE);
        tv_create_wechat.setText(getArguments().getInt("type") == 1 ? "创建会议": "创建群聊");
        tv_nike_name.setText(getArguments().getInt("type") == 1 ? "会议名称": "群昵称");
        tv_group_chat_introduce.setText(getArguments().getInt("type") == 1 ? "会议介绍": "群介绍");
        rc_date = getContext().findViewById(R.id.rc_date);
        onInitRecyclerView_G(rc_date,16,R.color.color_white,3);
        mAdapter = new GroupAdapter(getActivity(), data, mListener);
        rc_date.setAdapter(mAdapter);

    }
    /**
     * Builds five options in fixed order: 7, 15, 30 and 60 days at positions 0 to 3, and the
     * custom entry at position 4, which the grid listener turns into a dialog. None of them start
     * selected.
     */
    private void initData(){
        Map<String,Object> map = new HashMap<>();
        map.put("text","7");
        map.put("isClick",false);
        data.add(map);
        Map<String,Object> map15 = new HashMap<>();
        map15.put("text","15");
        map15.put("isClick",false);
        data.add(map15);
        Map<String,Object> map30 = new HashMap<>();
        map30.put("text","30");
        map30.put("isClick",false);
        data.add(map30);
        Map<String,Object> map60 = new HashMap<>();
        map60.put("text","60");
        map60.put("isClick",false);
        data.add(map60);
        Map<String,Object> mapz = new HashMap<>();
        mapz.put("text","自定义");
        mapz.put("isClick",false);
        data.add(mapz);
    }
    private void onSetDay(){
        DayDialog.Builder builder = new DayDialog.Builder(getContext());
        // The dialog opens with 90 already filled in.
        builder.setTitle("存在期限").setType(1).setHintMsg("90").setInputMsg("90")
                .setOkBtn(new DayDialog.OnDialogResultLisenter() {
                    @Override
                    public void onResult(String msg, int getType) {
                        // An empty entry is refused with a toast and group_valid keeps its earlier
                        // value; any non-empty text is stored as it is.
                        if (TextUtils.isEmpty(msg)){
                            ToastUtils.onToast("天数不能为空");
                            return;
                        }
                        group_valid = msg;
                    }
                });
        builder.create().show();
    }
    @OnClick({R.id.ll_back,R.id.ll_select_user,R.id.tv_create_wechat})
    public void onClick(View view) {
        try {
           // A fresh bundle is made on each click, and only the member-selection branch fills it.
           Bundle b = new Bundle();
            switch (view.getId()) {
                case R.id.ll_back:
                    onBack();
                    break;
                case R.id.ll_select_user:
                    // The fragment's arguments are copied first, so the "type" and "message" put
                    // next override any existing values for those keys.
                    b.putAll(getArguments());
                    b.putInt("type",1);
                    b.putString("message","2");
                    MemberFragment memberFragment = MemberFragment.getInstance();
                    memberFragment.setOnSelectUserListener(new MemberFragment.OnSelectUserListener() {
                        @Override
                        public void onSelect(List<ContactBean> select) {
                            String messg = "";
                            // Joins the names with commas, e.g. members "A" and "B" give "A,B".
                            for (ContactBean bean : select){
                                messg+=(TextUtils.isEmpty(messg) ? bean.getName() : ("," + bean.getName()));
                            }
                             // The label is cut to 15 characters only while the group name field
                             // is empty; a 20-character join would then show its first 15
                             // characters followed by the count, such as "(4人)".
                             if (TextUtils.isEmpty(et_group_chat_name.getText().toString())
                                                        && messg.length() > 15){
                                   messg =  messg.substring(0,15);
                             }
                            tv_select_user.setText(messg + "("+select.size()+"人)");
                            // Clearing before adding replaces the previous selection instead of
                            // merging with it.
                            mSelectUser.clear();
                            mSelectUser.addAll(select);

                        }
                    });
                    onStartFragment(memberFragment,MemberFragment.TAG,b);
                    break;
                case R.id.tv_create_wechat:
                    // The flag and the disabled view block a second create request for 1000 ms;
                    // the Handler is created on the click's thread, so the re-enable runs on that
                    // same looper.
                    if (isButtonClickable) {
                        isButtonClickable = false;
                        view.setEnabled(false);
                        ipresenter.onCreateGroup();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isButtonClickable = true;
                                view.setEnabled(true);
                            }
                        }, 1000);
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
            onShowDialog(e.getMessage());
        }
    }

    /**
     * Initialized when the fragment is constructed, so the first tap on the create button passes
     * the guard.
     */
    private boolean isButtonClickable = true;
    public static CreateGroupFragment getInstance(){
        return new CreateGroupFragment();
    }

    @Override
    protected MessagePresenter<CreateGroupView> createPresenter() {
        return new MessagePresenter<>();
    }

    @Override
    public void onResponse(String TAG, Map<String, Object> data) {
        super.onResponse(TAG, data);
        // Inside this method data is the response map parameter, not the day-option list field.
        if (TAG.equals("api/creategroup")){
            Map<String,Object> result = (Map<String, Object>) data.get("data");
            onShowDialog("提示","创建成功", "返回", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Concatenating with "" turns a missing group_name or group_id into the text
                    // "null" rather than a null element.
                    mFunctionsManage.invokeFunction("create_group_chat",new String[]{data.get("group_name") + "",result.get("group_id") + ""});
                    onBack();
                }
            });
        }
    }

    @Override
    public String getChamber_id() {
        return chamber_id;
    }

    @Override
    public String getGroupName() {
        return et_group_chat_name.getText().toString();
    }

    @Override
    public String getGroupValid() {
        return group_valid;
    }

    @Override
    public boolean isMeeting() {
        // Read from the arguments on each call, so it matches the labels set in initView.
        return getArguments().getInt("type") == 1;
    }

    @Override
    public String getIntroduce() {
        return et_group_chat_message.getText().toString();
    }

    @Override
    public List<ContactBean> onGroupMember() {
        return mSelectUser;
    }

    @Override
    public void onRadioSelect(int type) {
        // Stores the radio choice as text, overwriting any value set earlier by the grid or the
        // dialog.
        group_valid = type + "";
    }
    OnRecyclerListener mListener = new OnRecyclerListener() {
        @Override
        public void onListener(int id, View view) {
            // Position 4 is the custom entry from initData; any other id is used as a list index,
            // e.g. id 1 sets group_valid to "15".
            if(id == 4){
                onSetDay();
            }else {
               group_valid = data.get(id).get("text") + "";
            }


        }

    };
}
