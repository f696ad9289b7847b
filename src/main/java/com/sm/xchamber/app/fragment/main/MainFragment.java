/*
 * Hosts HomeFragment as a child and checks for an app update. The api/version response is compared
 * with the installed version code; a newer one prompts for storage permission and downloads
 * update.apk into the cache directory. Download progress is shown in tv_progress, and a finished
 * download is handed to the system installer.
 */
package com.sm.xchamber.app.fragment.main;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.sm.xchamber.app.R;
import com.sm.xchamber.app.base.BaseActivity;
import com.sm.xchamber.app.base.BaseFragment;
import com.sm.xchamber.app.fragment.tab.HomeFragment;
import com.sm.xchamber.app.presenter.UserPresenter;
import com.sm.xchamber.app.view.DownloadView;

import java.io.File;
import java.util.Map;

//首页容器：HomeFragment + 版本检查与更新下载
public class MainFragment extends BaseFragment<DownloadView, UserPresenter<DownloadView>> implements DownloadView {
    public static final String TAG = MainFragment.class.getName();
    private TextView tv_progress;

    public static MainFragment getInstance() {
        return new MainFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_main;
    }

    @Override
    protected UserPresenter<DownloadView> createPresenter() {
        return new UserPresenter<>();
    }

    @Override
    protected void initView() throws Exception {
        tv_progress = getView().findViewById(R.id.tv_progress);
        FragmentManager fm = getChildFragmentManager();
        // Adds the home child only if none is tagged yet, so a recreated fragment does not stack a
        // second copy.
        if (fm.findFragmentByTag(HomeFragment.TAG) == null)
            fm.beginTransaction().add(R.id.fl_home, HomeFragment.getInstance(), HomeFragment.TAG).commit();
        ipresenter.onVersion();
    }

    @Override
    public void onResponse(String key, Map<String, Object> data) {
        super.onResponse(key, data);
        if (!"api/version".equals(key) || !isAdded()) return; // 登录失效时本页可能已被登录页替换
        Map<?, ?> version = (Map<?, ?>) data.get("data");
        final String url = "" + version.get("url");
        // version_code must be an integer string, or parseInt throws.
        int code = Integer.parseInt("" + version.get("version_code"));
        int cur;
        try {
            cur = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // If the installed version cannot be read it counts as 0, so any positive server code
            // prompts.
            cur = 0;
        }
        // Example: server 12 against installed 11 prompts; 11 or lower returns without a dialog.
        if (code <= cur) return;
        onShowDialog("版本更新", "发现新版本，是否更新？", "更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onRequestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, "请允许存储权限后再更新",
                        new BaseActivity.OnPermissionListener() {
                            @Override
                            public void onFinish() {
                                File dir = getActivity().getExternalCacheDir();
                                // Falls back to the internal cache when no external cache
                                // directory is available.
                                if (dir == null) dir = getActivity().getCacheDir();
                                ipresenter.onDownload(url, new File(dir, "update.apk").getPath());
                            }
                        });
            }
        }, "取消");
    }

    @Override
    public void downloadProgress(int progress) {
        tv_progress.setVisibility(View.VISIBLE);
        tv_progress.setText("正在下载 " + progress + "%");
    }

    @Override
    public void downloadSuccess(String path) {
        tv_progress.setVisibility(View.GONE);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failure to start the installer is reported through downloadError, which also hides the
        // progress text.
        try {
            startActivity(intent);
        } catch (Exception e) {
            downloadError("无法打开安装包");
        }
    }

    @Override
    public void downloadError(String msg) {
        tv_progress.setVisibility(View.GONE);
        // Hides progress first so a failed download leaves no stale percentage on screen.
        loadFail(msg);
    }
}
