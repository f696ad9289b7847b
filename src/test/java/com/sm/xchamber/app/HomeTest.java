package com.sm.xchamber.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewProvider;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.wsq.library.utils.SharedTools;
import com.sm.xchamber.app.base.WebFragment;
import com.sm.xchamber.app.fragment.chamber.CreateChamberFragment;
import com.sm.xchamber.app.fragment.chamber.opportunity.OppoDetailsFragment;
import com.sm.xchamber.app.fragment.main.MainFragment;
import com.sm.xchamber.app.fragment.tab.HomeFragment;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

/** Home (chamber, banner, tiles), web page agreement, opportunity and share, chamber creation and payment, app update. */
public class HomeTest extends AppTest {

    @Before
    public void fresh() {
        server.reset();
    }

    private HomeFragment home() {
        return (HomeFragment) top().getChildFragmentManager().findFragmentByTag(HomeFragment.TAG);
    }

    @Test
    public void homeBannerOpensPageAndOpportunityWhichShares() {
        login("13800000001");
        HomeFragment home = home();
        waitFor(() -> home.mBannerData.size() > 1);
        assertEquals("上海商会", SharedTools.getInstance(app()).onGetString("chamber_name"));
        assertEquals("上海商会", ((TextView) home.getView().findViewById(R.id.tv_title)).getText().toString());
        Banner banner = home.getView().findViewById(R.id.banner);
        assertEquals(0, banner.getCurrentItem());
        banner.performClick();
        idle();
        String link = server.getHost() + "files/page.html";
        assertTrue(top() instanceof WebFragment);
        assertEquals(link, shadowOf((WebView) view(R.id.wv_WebView)).getLastLoadedUrl());
        assertEquals(View.GONE, view(R.id.ll_buttom_btn).getVisibility());
        click(R.id.ll_back);
        assertTrue(top() instanceof MainFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the banner turns to its next image
        assertEquals(1, banner.getCurrentItem());
        banner.performClick();
        waitFor(() -> top() instanceof OppoDetailsFragment && text(R.id.tv_oppo_name).equals("智能仓储合作项目"));
        assertTrue(text(R.id.tv_oppo_describe).startsWith("寻找长三角地区仓储物流合作伙伴"));

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app().getPackageManager()).installPackage(qq);
        share(R.id.ll_share_qq);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("智能仓储合作项目\n寻找长三角") && text.endsWith("?id=1"));
        share(R.id.ll_share_weibo);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("请到应用市场安装微博", ShadowToast.getTextOfLatestToast());
    }

    private void share(int channel) {
        click(R.id.tv_share);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(channel).performClick();
        idle();
        assertFalse(popup.isShowing());
    }

    /**
     * Under Robolectric a WebView's provider is an empty proxy: no frame (height 0), content height 0, scale 0. Here it acts
     * as Chromium's does for a page of cssPx: it reports that height and scale and lets the view take its frame through
     * PrivateAccess.super_setFrame; Chromium's page scroll (super_scrollTo) then runs the real View.scrollTo ->
     * CustomWebView.onScrollChanged -> WebFragment's listener.
     */
    private WebView.PrivateAccess page(WebView wv, int cssPx, float scale) {
        Object real = ReflectionHelpers.getField(wv, "mProvider");
        WebView.PrivateAccess access = wv.new PrivateAccess();
        Object views = Proxy.newProxyInstance(WebView.class.getClassLoader(), new Class<?>[]{WebViewProvider.ViewDelegate.class},
                (p, m, a) -> m.getName().equals("setFrame") ? access.super_setFrame((int) a[0], (int) a[1], (int) a[2], (int) a[3])
                        : m.invoke(((WebViewProvider) real).getViewDelegate(), a));
        ReflectionHelpers.setField(wv, "mProvider", Proxy.newProxyInstance(WebView.class.getClassLoader(),
                new Class<?>[]{WebViewProvider.class}, (p, m, a) -> m.getName().equals("getContentHeight") ? cssPx
                        : m.getName().equals("getScale") ? scale : m.getName().equals("getViewDelegate") ? views : m.invoke(real, a)));
        wv.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame
        return access;
    }

    @Test
    public void agreeAfterScrollingThenCreateChamberEndsUnpaid() throws Exception {
        login("13800000001");
        RecyclerView tiles = home().getView().findViewById(R.id.rv_tiles);
        View tile = tiles.findViewHolderForAdapterPosition(4).itemView;
        assertEquals("创建商会", ((TextView) tile.findViewById(R.id.tv_name)).getText().toString());
        tile.performClick();
        idle();
        assertTrue(top() instanceof WebFragment);
        assertEquals(View.VISIBLE, view(R.id.ll_buttom_btn).getVisibility());
        assertEquals(server.getHost() + "files/page.html", top().getArguments().getString("url"));
        WebView wv = view(R.id.wv_WebView);
        WebView.PrivateAccess chromium = page(wv, 400, 2f);
        int h = wv.getHeight();
        assertTrue("laid out: " + h, h > 300);
        chromium.super_scrollTo(0, 780 - h); // 20 px above the bottom
        assertFalse(view(R.id.tv_agree).isEnabled());
        chromium.super_scrollTo(0, 790 - h);
        assertTrue(view(R.id.tv_agree).isEnabled());
        click(R.id.tv_agree);
        assertTrue(top() instanceof CreateChamberFragment);

        Spinner industry = view(R.id.sp_industry);
        waitFor(() -> industry.getAdapter() != null && industry.getAdapter().getCount() == 5);
        click(R.id.tv_create);
        assertEquals("请输入商会名称", ShadowToast.getTextOfLatestToast());
        type(R.id.et_name, "浦东商会");
        industry.setSelection(2);
        String mobile = "13900000009";
        type(R.id.et_mobile, mobile);
        click(R.id.tv_send_code);
        waitFor(() -> text(R.id.tv_send_code).equals("60s"));
        type(R.id.et_code, server.lastSmsCode(mobile));
        click(R.id.tv_create);
        waitFor(() -> view(R.id.ll_pay).getVisibility() == View.VISIBLE);
        Map<String, Object> made = server.chambers().get(3);
        assertEquals("浦东商会", made.get("name"));
        assertEquals("3", made.get("industry_id"));

        click(R.id.tv_alipay);
        waitFor(() -> text(R.id.tv_pay_state).equals("支付未完成"));
        int shown = ShadowToast.shownToastCount();
        click(R.id.tv_wechat);
        waitFor(() -> ShadowToast.shownToastCount() == shown + 2);
        assertTrue(ShadowToast.showedToast("请安装微信"));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.orders().size());
        for (Map<String, Object> o : server.orders()) assertEquals("unpaid", o.get("status"));
        assertEquals("2", server.orders().get(1).get("pay_type"));
    }

    @Test
    public void newerVersionDownloadsAndOpensTheApk() throws Exception {
        SharedTools shared = SharedTools.getInstance(app());
        shared.onPutData("token", server.tokenFor(1));
        shared.onPutData("user_id", 1);
        launch(true);
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals("发现新版本，是否更新？", ((TextView) dialog().findViewById(R.id.tv_dialog_message)).getText().toString());
        clickDialog(R.id.tv_dialog_positive);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("PK\3\4stub-apk", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "ISO-8859-1"));
        assertEquals("正在下载 100%", text(R.id.tv_progress));
    }
}
