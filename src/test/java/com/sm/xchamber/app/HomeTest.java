/*
 * Exercises the home screen and the flows it starts: the banner and its web page, an opportunity's
 * detail and share popup, the agreement page gating chamber creation, the payment step, and the
 * update prompt at launch. Tests act on views of the top fragment, wait for asynchronous loads,
 * and check the intents captured by Robolectric's shadow activity plus the records the test server
 * keeps. Because Robolectric's WebView provider renders nothing, page() swaps in proxies that
 * report a content height and scale. pickFilesForThePage calls the chrome client's file chooser
 * directly.
 */
package com.sm.xchamber.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.*;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewProvider;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.sm.xchamber.app.base.WebFragment;
import com.sm.xchamber.app.fragment.chamber.opportunity.OppoDetailsFragment;
import com.sm.xchamber.app.fragment.main.MainFragment;
import com.sm.xchamber.app.fragment.tab.HomeFragment;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Home (banner, tiles), page agreement, opportunity and share, chamber creation and payment, app update. */
public class HomeTest extends AppTest {

    @Test
    public void homeBannerOpensPageAndOpportunityWhichShares() {
        login("13800000001");
        // The home tab is a child of the top fragment, found by its tag, so its banner data can be
        // read.
        HomeFragment home = (HomeFragment) top().getChildFragmentManager().findFragmentByTag(HomeFragment.TAG);
        // More than one item is needed so the banner has a second image to turn to.
        waitFor(() -> home.mBannerData.size() > 1);
        // The chamber name is saved in shared preferences and shown as the home title.
        assertEquals("上海商会", shared().onGetString("chamber_name"));
        assertEquals("上海商会", ((TextView) home().findViewById(R.id.tv_title)).getText().toString());
        Banner banner = home().findViewById(R.id.banner);
        banner.performClick();
        idle();
        assertTrue(top() instanceof WebFragment);
        assertEquals(server.getHost() + "files/page.html", shadowOf((WebView) view(R.id.wv_WebView)).getLastLoadedUrl());
        // A plain page hides the bottom bar, unlike the agreement page in the creation test.
        assertEquals(View.GONE, view(R.id.ll_buttom_btn).getVisibility());
        pickFilesForThePage(view(R.id.wv_WebView));
        click(R.id.ll_back);
        assertTrue(top() instanceof MainFragment);
        idleFor(4000); // the banner turns to its next image
        assertEquals(1, banner.getCurrentItem());
        banner.performClick();
        // The second banner item opens the opportunity detail rather than a web page.
        waitFor(() -> top() instanceof OppoDetailsFragment && text(R.id.tv_oppo_name).equals("智能仓储合作项目"));
        assertTrue(text(R.id.tv_oppo_describe).startsWith("寻找长三角地区仓储物流合作伙伴"));

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing this package lets the first share channel build its intent; the second
        // channel's app is never installed, so it only toasts.
        shadowOf(app().getPackageManager()).installPackage(qq);
        share(R.id.ll_share_qq);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is the name, a newline and the description, ending in the ?id=1 link;
        // the text itself is the failure message.
        assertTrue(text, text.startsWith("智能仓储合作项目\n寻找长三角") && text.endsWith("?id=1"));
        share(R.id.ll_share_weibo);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("请到应用市场安装微博", getTextOfLatestToast());
    }

    private void share(int channel) {
        // Opens the share popup, taps one channel in it, and checks the popup is dismissed after
        // the looper runs.
        click(R.id.tv_share);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(channel).performClick();
        idle();
        assertFalse(popup.isShowing());
    }

    /** Makes Robolectric's empty WebView provider act as Chromium's for a page of cssPx. */
    private WebView.PrivateAccess page(WebView wv, int cssPx, float scale) {
        // The real provider is kept so every call the proxies don't answer is forwarded to it.
        Object real = ReflectionHelpers.getField(wv, "mProvider");
        WebView.PrivateAccess access = wv.new PrivateAccess();
        // The view delegate is wrapped so setFrame goes to the view's own super_setFrame, letting
        // layout give the WebView a real height.
        Object views = Proxy.newProxyInstance(WebView.class.getClassLoader(), new Class<?>[]{WebViewProvider.ViewDelegate.class},
                (p, m, a) -> m.getName().equals("setFrame") ? access.super_setFrame((int) a[0], (int) a[1], (int) a[2], (int) a[3])
                        : m.invoke(((WebViewProvider) real).getViewDelegate(), a));
        // getContentHeight returns cssPx and getScale returns scale, so the page measures cssPx ×
        // scale pixels: 400 × 2 = 800.
        ReflectionHelpers.setField(wv, "mProvider", Proxy.newProxyInstance(WebView.class.getClassLoader(),
                new Class<?>[]{WebViewProvider.class}, (p, m, a) -> m.getName().equals("getContentHeight") ? cssPx
                        : m.getName().equals("getScale") ? scale : m.getName().equals("getViewDelegate") ? views : m.invoke(real, a)));
        // A new layout pass plus one frame of idle lets the wrapped delegate set the frame.
        wv.requestLayout();
        idleFor(50); // a frame
        // Returned so tests can scroll through super_scrollTo, which goes past the provider.
        return access;
    }

    /** The page's file input gets the picked file, then null for a cancel. */
    private void pickFilesForThePage(WebView page) {
        // Only the abstract members are filled in; createIntent asks for an image through
        // ACTION_GET_CONTENT.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        List<Object> got = new ArrayList<>();
        Uri file = Uri.parse("content://media/external/images/1");
        // Two rounds: the first returns a picked file, the second a cancel with no data.
        for (Intent picked : new Intent[]{new Intent().setData(file), null}) {
            // The callback records the first URI, or null when the chooser hands back none.
            assertTrue(shadowOf(page).getWebChromeClient().onShowFileChooser(page, v -> got.add(v == null ? null : v[0]), params));
            Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
            // The request is taken from both the for-result record and the started list, so the
            // next round sees only its own.
            assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivity().getAction());
            shadowOf(activity).receiveResult(asked, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, picked);
            idle();
        }
        // The page got the file once, then null for the cancel.
        assertEquals(Arrays.asList(file, null), got);
    }

    @Test
    public void agreeAfterScrollingThenCreateChamberEndsUnpaid() throws Exception {
        login("13800000001");
        View tile = holder(home().findViewById(R.id.rv_tiles), 4).itemView;
        assertEquals("创建商会", ((TextView) tile.findViewById(R.id.tv_name)).getText().toString());
        tile.performClick();
        idle();
        assertEquals(View.VISIBLE, view(R.id.ll_buttom_btn).getVisibility());
        // The agreement page shows its bottom bar and loads the same page URL.
        assertEquals(server.getHost() + "files/page.html", top().getArguments().getString("url"));
        WebView wv = view(R.id.wv_WebView);
        WebView.PrivateAccess chromium = page(wv, 400, 2f);
        int h = wv.getHeight();
        // A height over 300 shows the wrapped delegate really laid the view out.
        assertTrue("laid out: " + h, h > 300);
        // With 800 px of content, scrolling to 780 − h leaves the view's bottom 20 px short of the
        // end, and agree stays disabled.
        chromium.super_scrollTo(0, 780 - h); // 20 px above the bottom
        assertFalse(view(R.id.tv_agree).isEnabled());
        // At 790 − h only 10 px remain, which is close enough to enable agree.
        chromium.super_scrollTo(0, 790 - h);
        assertTrue(view(R.id.tv_agree).isEnabled());
        click(R.id.tv_agree);

        Spinner industry = view(R.id.sp_industry);
        // The industry spinner fills asynchronously with five entries from the server.
        waitFor(() -> industry.getAdapter() != null && industry.getAdapter().getCount() == 5);
        click(R.id.tv_create);
        assertEquals("请输入商会名称", getTextOfLatestToast());
        type(R.id.et_name, "浦东商会");
        // Position 2 is stored on the server as industry_id 3.
        industry.setSelection(2);
        String mobile = "13900000009";
        type(R.id.et_mobile, mobile);
        click(R.id.tv_send_code);
        // The 60s countdown shows the code request was accepted.
        waitFor(() -> text(R.id.tv_send_code).equals("60s"));
        type(R.id.et_code, server.lastSmsCode(mobile));
        click(R.id.tv_create);
        waitFor(() -> view(R.id.ll_pay).getVisibility() == View.VISIBLE);
        // The new chamber is stored under id 3 once the pay panel shows.
        Map<String, Object> made = server.chambers().get(3);
        assertEquals("浦东商会 3", made.get("name") + " " + made.get("industry_id"));

        click(R.id.tv_alipay);
        waitFor(() -> text(R.id.tv_pay_state).equals("支付未完成"));
        // Shown toasts are counted because the second button raises two, and getTextOfLatestToast
        // returns only the last.
        int shown = shownToastCount();
        click(R.id.tv_wechat);
        waitFor(() -> shownToastCount() == shown + 2);
        assertTrue(showedToast("请安装微信"));
        assertEquals("支付未完成", getTextOfLatestToast());
        assertEquals(2, server.orders().size());
        for (Map<String, Object> o : server.orders()) assertEquals("unpaid", o.get("status"));
        // Each attempt leaves its own unpaid order; the second one has pay_type "2".
        assertEquals("2", server.orders().get(1).get("pay_type"));
    }

    @Test
    public void newerVersionDownloadsAndOpensTheApk() throws Exception {
        // Seeding a token and user id lets the launch skip login and reach the version check.
        shared().onPutData("token", server.tokenFor(1));
        shared().onPutData("user_id", 1);
        launch(true);
        waitFor(() -> "发现新版本，是否更新？".equals(dialogMessage()));
        clickDialog(R.id.tv_dialog_positive);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Robolectric also records the permission request as a started activity; taking it here
        // leaves the install intent next.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is delivered by hand, since no system dialog answers under Robolectric.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The download runs asynchronously and ends by starting the install intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // ISO-8859-1 maps each byte to one char, so the file must equal the server's bytes
        // exactly.
        assertEquals("PK\3\4stub-apk", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "ISO-8859-1"));
        assertEquals("正在下载 100%", text(R.id.tv_progress));
    }
}
