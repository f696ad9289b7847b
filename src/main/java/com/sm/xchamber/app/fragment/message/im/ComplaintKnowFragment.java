/*
 * Static notice screen for complaints. initView only sets the title, starts no request, and
 * onResponse adds nothing to the base handling. The only control is the back view, which hands
 * navigation to the shared functions manager. ComplaintFragment opens this screen from its notice
 * button without arguments.
 */
package com.sm.xchamber.app.fragment.message.im;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.wsq.library.mvp.view.BaseView;
import com.sm.xchamber.app.R;
import com.sm.xchamber.app.base.BaseFragment;
import com.sm.xchamber.app.presenter.UserPresenter;

import java.util.Map;

public class ComplaintKnowFragment extends BaseFragment<BaseView, UserPresenter<BaseView>> implements BaseView {
    public static final String TAG = ComplaintKnowFragment.class.getName();
    @BindView(R.id.tv_title)
    TextView tv_title;
    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_complaint_know;
    }

    @Override
    protected void initView() throws Exception {
        tv_title.setText("投诉须知");
    }



    @Override
    protected UserPresenter<BaseView> createPresenter() {
        return new UserPresenter<>();
    }

    @Override
    public void onResponse(String TAG, Map<String, Object> data) {
        super.onResponse(TAG, data);

    }
    public static ComplaintKnowFragment getInstance(){

        return new ComplaintKnowFragment();
    }
    @OnClick({R.id.ll_back})
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.ll_back:
                    // Back goes through the functions manager under INTERFACE_BACK, the same way
                    // as in ComplaintFragment.
                    mFunctionsManage.invokeFunction(INTERFACE_BACK,"");
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
