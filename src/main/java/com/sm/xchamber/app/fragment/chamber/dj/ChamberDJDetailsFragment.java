/*
 * Shows one item's detail page: a title, publisher, date, thumbnail and HTML body rendered in a
 * WebView. initView picks one of two paths from the fragment arguments. With an "id", it asks the
 * presenter for the record, choosing one of four requests by "type", and onResponse fills the
 * views when a matching reply key arrives. Without an id, it fills the views straight from the
 * title, thumb, create_time, publisher and content arguments as a preview. MyWebClient keeps link
 * navigation inside the WebView and runs imgReset after each page load.
 */
package com.sm.xchamber.app.fragment.chamber.dj;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.wsq.library.mvp.view.BaseView;
import com.example.wsq.library.utils.DateUtil;
import com.example.wsq.library.utils.WebViewTools;
import com.sm.xchamber.app.R;
import com.sm.xchamber.app.base.BaseFragment;
import com.sm.xchamber.app.presenter.ChamberPersenter;
import com.sm.xchamber.app.tools.ImageLoad;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChamberDJDetailsFragment extends BaseFragment<BaseView, ChamberPersenter<BaseView>> implements BaseView {
    public static final String TAG = ChamberDJDetailsFragment.class.getName();

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_affirm)
    TextView tv_affirm;
    @BindView(R.id.tv_dj_name)
    TextView tv_dj_name;
    @BindView(R.id.tv_create_people)
    TextView tv_create_people;
    @BindView(R.id.iv_thumb)
    ImageView iv_thumb;
    @BindView(R.id.tv_create_time)
    TextView tv_create_time;
    @BindView(R.id.wv_WebView)
    WebView wv_WebView;

    /**
     * data is created in initView but never read in this class; mData holds the "data" map of the
     * latest handled reply.
     */
    private List<Map<String, Object>> data;
    private Map<String, Object> mData;

    public static ChamberDJDetailsFragment getInstance() {
        return new ChamberDJDetailsFragment();
    }

    @Override
    protected ChamberPersenter<BaseView> createPresenter() {
        return new ChamberPersenter<>();
    }

    @Override
    protected void initView() throws Exception {
        data = new ArrayList<>();
        // getString returns null when no type was passed; then none of the four branches matches
        // and no request is sent, even if an id is present.
        String type = getArguments().getString("type");
        WebViewTools.init(wv_WebView, true);
        // A text zoom of 300 renders the HTML body's text at three times the default size.
        wv_WebView.getSettings().setTextZoom(300);
        wv_WebView.setWebViewClient(new MyWebClient());

        // Only the presence of "id" decides between fetching and previewing; the id is turned into
        // a string by concatenation, so any stored value type works.
        if (getArguments().containsKey("id")) {
            if ("0".equals(type)) {
                ipresenter.getPartyDynamicHome("" + getArguments().get("id"));
            } else if ("2".equals(type)) {
                ipresenter.getPartyDynamic("" + getArguments().get("id"));
            } else if ("1".equals(type)) {
                ipresenter.getPartyConferenceHome("" + getArguments().get("id"));
            } else if ("3".equals(type)) {
                ipresenter.getPartyConference("" + getArguments().get("id"));
            }
        } else {
            // In preview mode every field comes from the arguments, and because of the string
            // concatenation a missing key shows up as the text "null".
            tv_title.setText("预览");
            tv_dj_name.setText("" + getArguments().get("title"));
            ImageLoad.setHeader(getActivity(), iv_thumb,  "" + getArguments().get("thumb"));
            tv_create_time.setText(DateUtil.onDateFormat("" + getArguments().get("create_time"), "yyyy-MM-dd"));
            tv_create_people.setText("发布人：" + getArguments().get("publisher"));

            String content = "" + getArguments().get("content");
            wv_WebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
        // This runs after both paths, so the thumbnail stays hidden even when onResponse later
        // loads an image into it.
        iv_thumb.setVisibility(View.GONE);

    }

    @OnClick({R.id.ll_back})
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.ll_back) {
                onBack();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onShowDialog(e.getMessage());
        }
    }

    @Override
    public void onResponse(String key, Map<String, Object> value) {
        super.onResponse(key, value);
        // Both dynamic keys are handled the same way as both conference keys below. Each expects
        // the reply's "data" entry to be a map holding title, thumb, create_time, publisher and
        // content.
        if (key.equals("api/chamber/getPartyDynamic") || key.equals("api/chamber/getPartyDynamicDetail")) {
            mData = (Map<String, Object>) value.get("data");
            tv_dj_name.setText("" + mData.get("title"));
            // The thumbnail is loaded only for type "0". The type is stringified, so a missing one
            // compares as "null" and the load is skipped.
            if ("0".equals("" + getArguments().get("type"))) {
                ImageLoad.setHeader(getActivity(), iv_thumb, "" + mData.get("thumb"));
            }
            tv_create_time.setText(DateUtil.onDateFormat("" + mData.get("create_time"), "yyyy-MM-dd"));
            tv_create_people.setText("发布人：" + mData.get("publisher"));
            String content = "" + mData.get("content");
            wv_WebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        } else if (key.equals("api/chamber/getPartyConference") || key.equals("api/chamber/getPartyConferenceDetail")) {
            mData = (Map<String, Object>) value.get("data");
            tv_dj_name.setText("" + mData.get("title"));
            if ("0".equals("" + getArguments().get("type"))) {
                ImageLoad.setHeader(getActivity(), iv_thumb, "" + mData.get("thumb"));
            }
            tv_create_time.setText(DateUtil.onDateFormat("" + mData.get("create_time"), "yyyy-MM-dd"));
            tv_create_people.setText("发布人：" + mData.get("publisher"));
            String content = "" + mData.get("content");
            wv_WebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
    }

    class MyWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This runs once the page has finished, because the img elements only exist after the
            // document is loaded.
            imgReset(view);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true keeps every clicked link inside
            // this WebView.
            view.loadUrl(url);
            return true;
        }
    }

    // 调整内容图片大小
    private void imgReset(WebView webView) {
        // The script gives each img full width and automatic height, so wide images shrink to the
        // view and keep their aspect ratio.
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++) " +
                "{" +
                "var img = objs[i];  " +
                "img.style.width = '100%'; img.style.height = 'auto'; " +
                "}" +
                "})()");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_chamber_dj_details;
    }

}
