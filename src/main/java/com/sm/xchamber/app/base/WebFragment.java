/*
 * Shows a web page whose address comes from the "url" argument and titles the screen from the
 * loaded page. When the "type" argument is 1, it also shows an agree/disagree bar. The agree
 * button starts disabled and is enabled once the page is scrolled to within 20 pixels of its end;
 * agreeing opens CreateChamberFragment, while disagreeing or going back calls onBack. File inputs
 * on the page launch a picker through startActivityForResult, and the page's callback is kept in a
 * field until onActivityResult hands back the chosen Uri or null. No presenter is used.
 */
package com.sm.xchamber.app.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.wsq.library.mvp.presenter.BasePresenter;
import com.example.wsq.library.utils.WebViewTools;
import com.example.wsq.library.view.CustomWebView;
import com.sm.xchamber.app.R;
import com.sm.xchamber.app.fragment.chamber.CreateChamberFragment;

public class WebFragment extends BaseFragment {
    public static final String TAG = WebFragment.class.getName();
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.wv_WebView)
    CustomWebView wv_WebView;
    @BindView(R.id.ll_buttom_btn)
    LinearLayout ll_buttom_btn;

    @BindView(R.id.tv_agree)
    TextView tv_agree;

    /**
     * Pending single-Uri callback from the openFileChooser methods, answered for
     * FILECHOOSER_RESULTCODE results.
     */
    private ValueCallback<Uri> mUploadMessage;
    private final static int FILECHOOSER_RESULTCODE = 2;
    public final static int REQUEST_SELECT_FILE = 100;
    /**
     * Pending Uri[] callback from onShowFileChooser, answered for REQUEST_SELECT_FILE results and
     * cleared once used.
     */
    public ValueCallback<Uri[]> uploadMessage;

    public static WebFragment getInstance() {
        return new WebFragment();
    }

    @OnClick({R.id.ll_back, R.id.tv_dis_agree, R.id.tv_agree})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_agree:
                onStartFragment(CreateChamberFragment.getInstance(), CreateChamberFragment.TAG);
                break;
            case R.id.tv_dis_agree:
            case R.id.ll_back:
                onBack();
                break;
        }
    }

    @Override
    protected void initView() throws Exception {
        WebViewTools.init(wv_WebView, false);
        Bundle bundle = getArguments();
        // Arguments are required: without them, getArguments returns null, this call throws, and
        // BaseFragment shows the error dialog. Banner clicks pass only "url", so the button bar
        // stays hidden for them.
        if (bundle.containsKey("url")) {
            wv_WebView.loadUrl(bundle.getString("url"));
        } else {
            onShowDialog("提示", "地址不能为空");
        }
        if (bundle.containsKey("type")) {
            ll_buttom_btn.setVisibility(bundle.getInt("type", 0) == 1 ? View.VISIBLE : View.GONE);
        } else {
            ll_buttom_btn.setVisibility(View.GONE);
        }
        // Stays disabled until the scroll listener sees the end of the page; once enabled, it is
        // never disabled again.
        tv_agree.setEnabled(false);
        final MyWebClient client = new MyWebClient();
        wv_WebView.setWebViewClient(client);
        // WebView 只向 WebChromeClient 请求文件选择
        wv_WebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Delegates to MyWebClient so the file chooser state is handled in one place.
                return client.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });
        // 滚动到底部后才允许点击同意
        wv_WebView.setOnCustomScroolChangeListener(new CustomWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                // Content height is scaled before the comparison. For example, 1000 at scale 2.0
                // gives 2000; an 800-pixel view scrolled to 1185 reaches 1985, leaving 15, which
                // is under 20 and enables the button.
                float webViewContentHeight = wv_WebView.getContentHeight() * wv_WebView.getScale();
                float webViewCurrentHeight = (wv_WebView.getHeight() + wv_WebView.getScrollY());
                if ((webViewContentHeight - webViewCurrentHeight) < 20) {
                    tv_agree.setEnabled(true);
                    tv_agree.setTextColor(getResources().getColor(R.color.blue));
                }
            }
        });
    }

    // 标题显示
    private void onSetTitle(String title) {
        if (TextUtils.isEmpty(title)) return;
        // Titles over 12 characters are cut, e.g. a 15-character title shows its first 12
        // characters followed by "...". A null or empty title leaves the current text.
        if (title.length() > 12) {
            title = title.substring(0, 12) + "...";
        }
        tv_title.setText(title);
    }

    class MyWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            onSetTitle(view.getTitle());
        }

        protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            // Each openFileChooser variant keeps the callback and opens a picker limited to
            // images, answered under FILECHOOSER_RESULTCODE.
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
        }

        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Double check that we don't have any existing callbacks

            if (uploadMessage != null) {
                // Answering the previous request with null releases it before the new callback
                // replaces it.
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            uploadMessage = filePathCallback;

            Intent intent = fileChooserParams.createIntent();
            try {
                startActivityForResult(intent, REQUEST_SELECT_FILE);
            } catch (ActivityNotFoundException e) {
                // When no app can handle the intent, the callback is dropped, and false tells the
                // WebView that no chooser was shown.
                uploadMessage = null;
                return false;
            }
            return true;
        }

        protected void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
        }

        protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

        }


    }

    // 把选中的文件交给页面，取消时交 null
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data gives null. Only data.getData is read, and the
        // Uri[] path wraps it in a one-element array.
        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
        if (requestCode == REQUEST_SELECT_FILE && uploadMessage != null) {
            uploadMessage.onReceiveValue(result == null ? null : new Uri[]{result});
            uploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_web;
    }
}
