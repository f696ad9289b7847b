/*
 * Shows a full-width popup offering four share targets for one opportunity record, built from the
 * name, description and id in the given map. While the popup is shown the host activity window is
 * dimmed to half alpha, and dismissing restores it. Each target button, wired through ButterKnife,
 * first checks that the matching app package is installed, then passes the title, content and link
 * to ShareTools or shows a toast, and the popup closes after every click.
 */
package com.sm.xchamber.app.weight;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.wsq.library.utils.ToastUtils;
import com.sm.xchamber.app.R;
import com.sm.xchamber.app.tools.ShareTools;

import java.util.List;
import java.util.Map;

public class SharePopup extends PopupWindow implements View.OnClickListener {

    /**
     * The host activity; its window is dimmed and restored around the popup's lifetime.
     */
    private Activity mContext;

    private TextView tv_cancel;
    private View popupView;
    private ShareTools shareTools;
    private String mShareTitle = "";
    private String mShareContent = "";
    private String mShareUrl = "";
    int type = 0;

    public SharePopup(Activity mContext, Map<String, Object> map) {
        this.mContext = mContext;
        shareTools = new ShareTools(mContext);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupView = LayoutInflater.from(mContext).inflate(R.layout.layout_popup_share, null);
        // Wires the four share buttons in popupView to onClick through the generated binding
        // class.
        ButterKnife.bind(this, popupView);
        // Concatenating with "" turns a missing key into the text "null" instead of throwing.
        mShareTitle = map.get("oppo_name") + "";
        mShareContent = map.get("oppo_describe") + "";
        mShareUrl = "https://share.example/opportunityInfo";
        // The record id becomes the only query parameter, so id 42 yields the base link followed
        // by "?id=42".
        mShareUrl = mShareUrl + "?id=" + map.get("oppo_id");
        Log.d("分享连接： ", mShareUrl);
        initPopup();
    }

    public void initPopup() {
        setContentView(popupView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);

        // An empty background drawable together with setOutsideTouchable(true) lets a touch
        // outside the popup close it; focusable plus INPUT_METHOD_NEEDED lets it take keyboard
        // input.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves touches unconsumed, so they still reach the popup's
                // children.
                return false;
            }
        });


    }


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Dims the activity after the popup appears; dismiss mirrors this by passing full alpha.
        backgroundAlpha(0.5f);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        backgroundAlpha(1f);
    }


    /**
     * 当popupWindow出现时，显示背景
     *
     * @param bgAlpha background of transparency
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams attributes = mContext.getWindow().getAttributes();
        attributes.alpha = bgAlpha;
        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // At 1 only the dim flag is cleared; any other value keeps the flag and writes the changed
        // alpha back to the window.
        if (bgAlpha == 1) {
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mContext.getWindow().setAttributes(attributes);
        }
    }


    @Override
    @OnClick({R.id.ll_share_wechat, R.id.ll_share_friends, R.id.ll_share_qq, R.id.ll_share_weibo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_share_wechat:
                // Each target is gated on its package being installed; the numeric code passed to
                // ShareTools selects the target.
                if (isInstallApp(mContext, "com.tencent.mm")) {
                    shareTools.onShare(1, mShareTitle, mShareContent, mShareUrl);
                } else {
                    ToastUtils.onToast("请下载安装微信");
                }
                break;
            case R.id.ll_share_friends:
                if (isInstallApp(mContext, "com.tencent.mm")) {
                    shareTools.onShare(2, mShareTitle, mShareContent, mShareUrl);
                } else {
                    ToastUtils.onToast("请下载安装微信");
                }
                break;
            case R.id.ll_share_qq:
                if (isInstallApp(mContext, "com.tencent.mobileqq")) {
                    shareTools.onShare(3, mShareTitle, mShareContent, mShareUrl);
                } else {
                    ToastUtils.onToast("请下载安装QQ");
                }
                break;
            case R.id.ll_share_weibo:
                if (isInstallApp(mContext, "com.sina.weibo")) {
                    shareTools.onShare(5, mShareTitle, mShareContent, mShareUrl);
                } else {
                    ToastUtils.onToast("请到应用市场安装微博");
                }
                break;
        }
        // Runs after every click, including ones that only showed a toast.
        dismiss();
    }


    /**检查是否安装指定的软件
     *     @param context  上下文
     *
     */
    public static boolean isInstallApp(Context context,String packageName) {
        // Scans every installed package for an exact name match; a null list counts as not
        // installed.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
