/*
 * Shows a list of complaint reasons loaded from the server and opens the report screen for the
 * reason tapped. initView creates the empty row list and adapter, then asks the presenter to load
 * the reasons. onResponse fills the shared mData list when the "api/getImComplaintReason" reply
 * arrives. The row listener passes the tapped reason's id, together with this fragment's
 * arguments, to ReportFragment, while the back and notice buttons arrive through the view binding.
 */
package com.sm.xchamber.app.fragment.message.im;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.wsq.library.adapter.RowsAdapter;
import com.example.wsq.library.bean.ItemDataBean;
import com.example.wsq.library.listener.OnRecyclerListener;
import com.example.wsq.library.mvp.view.BaseView;
import com.example.wsq.library.utils.AppManager;
import com.sm.xchamber.app.R;
import com.sm.xchamber.app.base.BaseFragment;
import com.sm.xchamber.app.presenter.UserPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ComplaintFragment extends BaseFragment<BaseView, UserPresenter<BaseView>> implements BaseView {
    public static final String TAG = ComplaintFragment.class.getName();
    @BindView(R.id.rv_RecyclerView)
    RecyclerView rv_RecyclerView;
    /**
     * mAdapter and mData are created in initView; the row listener, the handler and onResponse all
     * assume initView has already run.
     */
    private RowsAdapter mAdapter;
    private List<ItemDataBean> mData;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_complaint;
    }
    /**
     * On a row click the id is stored as a string under "id" and then all of this fragment's
     * arguments are copied in, so an "id" key already in the arguments replaces the row id. Any
     * failure is printed and shown in a dialog instead of ending the screen.
     */
    OnRecyclerListener mListener = new OnRecyclerListener() {
        @Override
        public void onListener(int id, View view) {
            try{
                Bundle b = new Bundle();
                b.putString("id","" + id);
                b.putAll(getArguments());
                onStartFragment(ReportFragment.getInstance(),ReportFragment.TAG,b);
            }catch (Exception e){
                e.printStackTrace();
                onShowDialog(e.getMessage()
                );
            }

        }

    };
    // Clears the app cache and resets the size shown on the item with id 3
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppManager.clearAllCache(getActivity());
            // Stops at the first row whose id is 3, so only one row is reset even if ids repeat.
            for (int i = 0; i < mData.size(); i++) {
                ItemDataBean bean = mData.get(i);
                if (bean.getId() == 3) {
                    bean.setMessage("0B");
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    };
    @Override
    protected void initView() throws Exception {
        // The adapter keeps this list, so later rows must be added to mData itself and announced
        // with a notify call.
        mData = new ArrayList<ItemDataBean>();
        tv_title.setText("投诉举报");
        onInitRecyclerView_L(rv_RecyclerView, 1.0f);
        mAdapter = new RowsAdapter(getActivity(), mData, mListener);
        rv_RecyclerView.setAdapter(mAdapter);
        // Rows appear only later, in onResponse, once the presenter's request is answered.
        ipresenter.onLoadComplaintData();
    }



    @Override
    protected UserPresenter<BaseView> createPresenter() {
        return new UserPresenter<>();
    }

    @Override
    public void onResponse(String TAG, Map<String, Object> data) {
        super.onResponse(TAG, data);
        try {
            if (TAG.equals("api/getImComplaintReason")){
                // Expects the reply nested as data.data, a list of maps with "id" and "name"; a
                // missing level or a wrong type throws and ends in the dialog below.
                List<Map<String,Object>> list = (List<Map<String, Object>>) ((Map<String,Object>)data.get("data")).get("data");
                List<ItemDataBean> groups = new ArrayList<>();
                for (int i = 0;i < list.size();i++){
                    // Each reason becomes an ItemDataBean with an empty message and true as its
                    // last argument, e.g. {id: 5, name: "spam"} gives id 5 and text "spam"; a null
                    // name becomes the text "null" through string concatenation.
                    groups.add(new ItemDataBean(Integer.parseInt(list.get(i).get("id") + ""),list.get(i).get("name") + "","",true));
                }
                // Rows are built in a separate list first, so a parse failure part way through
                // leaves mData unchanged; because rows are appended, a second reply would add them
                // again.
                mData.addAll(groups);
                mAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
            onShowDialog(e.getMessage());
        }
    }
    private void onUpdate(String url){
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        startActivity(intent);
    }
    public static ComplaintFragment getInstance(){

        return new ComplaintFragment();
    }
    @OnClick({R.id.ll_back,R.id.tv_know})
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.ll_back:
                    // Back is delegated to the shared functions manager under INTERFACE_BACK
                    // rather than handled here.
                    mFunctionsManage.invokeFunction(INTERFACE_BACK,"");
                    break;
                case R.id.tv_know:
                    // The notice screen is opened without arguments.
                    onStartFragment(ComplaintKnowFragment.getInstance(),ComplaintKnowFragment.TAG);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
