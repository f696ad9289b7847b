/*
 * Covers launch and a few shared pieces: the privacy dialog on first start with the login screen
 * behind it, the routing that fragments request through BaseFragment's interface names, navigation
 * after the activity is recreated, the loadFail dialog and StringToMap's number handling. Judging
 * by the dialog checks, launch(false) starts as if privacy was not yet agreed and launch(true) as
 * if it was.
 */
package com.sm.xchamber.app;

import static org.junit.Assert.*;

import com.example.wsq.library.bean.PageParamBean;
import com.example.wsq.library.utils.StringToMap;
import com.sm.xchamber.app.base.BaseFragment;
import com.sm.xchamber.app.base.WebFragment;
import com.sm.xchamber.app.fragment.chamber.dj.ChamberDJFragment;
import com.sm.xchamber.app.fragment.main.MainFragment;
import com.sm.xchamber.app.fragment.user.ForgetPsdFragment;
import com.sm.xchamber.app.fragment.user.LoginFragment;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** The start: the privacy dialog, then the sign-in screen. Also the README's start command. */
public class StartTest extends AppTest {

    @Test
    public void firstStartShowsPrivacyThenLogin() {
        launch(false);
        // Printed for reading only; nothing here is asserted.
        System.out.println("dialog: " + dialogText(R.id.tv_privacy_title) + " | " + dialogText(R.id.tv_message));
        assertTrue(top() instanceof LoginFragment);
        clickDialog(R.id.tv_dialog_ok);
        assertFalse(dialog().isShowing());
        // Agreeing must store privacy_agree as the string "1".
        assertEquals("1", shared().onGetString("privacy_agree"));
        System.out.println("screen: " + text(R.id.tv_title) + " | " + text(R.id.tv_login) + " | " + text(R.id.tv_forget));
    }

    @Test
    public void agreedStartShowsNoDialog() {
        launch(true);
        assertNull(dialog());
        assertTrue(top() instanceof LoginFragment);
    }

    @Test
    public void cancelClosesTheApp() {
        launch(false);
        clickDialog(R.id.tv_dialog_cancel);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAndLoginInterceptThroughFunctionsManage() {
        launch(true);
        // Both rounds run on the same back stack: with an empty token the login intercept sends
        // the WebFragment request to LoginFragment instead, with token t WebFragment itself opens.
        for (String token : new String[]{"", "t"}) { // signed out, then in
            click(R.id.tv_forget);
            assertTrue(top() instanceof ForgetPsdFragment);
            shared().onPutData("token", token);
            PageParamBean bean = new PageParamBean();
            bean.setFragmentTarget(WebFragment.getInstance(), WebFragment.TAG);
            bean.setLoginIntercept(true);
            invoke(BaseFragment._INTERFACE_WITHP, bean);
            assertEquals(token.isEmpty() ? LoginFragment.class : WebFragment.class, top().getClass());
            if (token.isEmpty()) assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        }
        // After the loop WebFragment is on top; an empty tag goes back one step to
        // ForgetPsdFragment, while LoginFragment.TAG goes back to that fragment.
        invoke(BaseFragment.INTERFACE_BACK, "");
        assertTrue(top() instanceof ForgetPsdFragment);
        invoke(BaseFragment.INTERFACE_BACK, LoginFragment.TAG);
        assertTrue(top() instanceof LoginFragment);
        // An unknown name with a null argument must not throw; the test passes as long as the call
        // returns.
        invoke("unknown", null);
    }

    @Test
    public void navigationWorksAfterRecreate() {
        login("13800000003");
        // Recreates the activity so the tile tap and back below run on the restored fragments.
        activity = controller.recreate().get();
        idle();
        tap(home().findViewById(R.id.rv_tiles), 0);
        assertTrue(top() instanceof ChamberDJFragment);
        click(R.id.ll_back);
        assertTrue(top() instanceof MainFragment);
    }

    @Test
    public void loadFailShowsTheMessageOrTheDefault() {
        launch(true);
        BaseFragment fragment = (BaseFragment) top();
        // An empty message falls back to 加载异常！, a non-empty one is shown as it is.
        fragment.loadFail("");
        assertEquals("加载异常！", dialogMessage());
        fragment.loadFail("网络错误");
        assertEquals("网络错误", dialogMessage());
    }

    @Test
    public void stringToMapKeepsWholeNumbersAndNesting() {
        // Whole numbers must come back as Integer (2000, 3), a number with a decimal point as
        // Double (1.5), and a null value must keep its key.
        Map<String, Object> map = StringToMap.onString2Map("{\"code\":2000,\"data\":{\"list\":[{\"id\":3,\"p\":1.5,\"n\":null}]}}");
        assertEquals(2000, map.get("code"));
        Map<String, Object> item = ((List<Map<String, Object>>) ((Map<String, Object>) map.get("data")).get("list")).get(0);
        assertEquals(3, (int) item.get("id"));
        assertEquals(1.5, (Double) item.get("p"), 0);
        assertTrue(item.containsKey("n"));
    }
}
