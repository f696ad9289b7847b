package com.sm.xchamber.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.example.wsq.library.utils.SharedTools;
import com.sm.xchamber.app.base.BaseFragment;
import com.sm.xchamber.app.base.WebFragment;
import com.sm.xchamber.app.fragment.user.LoginFragment;

import com.example.wsq.library.bean.PageParamBean;
import com.example.wsq.library.utils.StringToMap;
import com.sm.xchamber.app.fragment.user.ForgetPsdFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** The start: the privacy dialog, then the sign-in screen. Also the README's start command. */
public class StartTest extends AppTest {

    @Test
    public void firstStartShowsPrivacyThenLogin() {
        launch(false);
        TextView title = dialog().findViewById(R.id.tv_privacy_title);
        System.out.println("dialog: " + title.getText() + " | " + ((TextView) dialog().findViewById(R.id.tv_message)).getText());
        assertTrue(top() instanceof LoginFragment);
        clickDialog(R.id.tv_dialog_ok);
        assertFalse(dialog().isShowing());
        assertEquals("1", SharedTools.getInstance(app()).onGetString("privacy_agree"));
        System.out.println("screen: " + text(R.id.tv_title) + " | " + text(R.id.tv_login) + " | " + text(R.id.tv_forget));
    }

    @Test
    public void agreedStartShowsNoDialog() {
        launch(true);
        assertNull(ShadowDialog.getLatestDialog());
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
        click(R.id.tv_forget);
        assertTrue(top() instanceof ForgetPsdFragment);
        PageParamBean bean = new PageParamBean();
        bean.setFragmentTarget(WebFragment.getInstance(), WebFragment.TAG);
        bean.setLoginIntercept(true);
        BaseFragment.mFunctionsManage.invokeFunction(BaseFragment._INTERFACE_WITHP, bean);
        idle();
        assertTrue(top() instanceof LoginFragment);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        click(R.id.tv_forget);
        SharedTools.getInstance(app()).onPutData("token", "t");
        bean = new PageParamBean();
        bean.setFragmentTarget(WebFragment.getInstance(), WebFragment.TAG);
        bean.setLoginIntercept(true);
        BaseFragment.mFunctionsManage.invokeFunction(BaseFragment._INTERFACE_WITHP, bean);
        idle();
        assertTrue(top() instanceof WebFragment);
        BaseFragment.mFunctionsManage.invokeFunction(BaseFragment.INTERFACE_BACK, "");
        idle();
        assertTrue(top() instanceof ForgetPsdFragment);
        BaseFragment.mFunctionsManage.invokeFunction(BaseFragment.INTERFACE_BACK, LoginFragment.TAG);
        idle();
        assertTrue(top() instanceof LoginFragment);
        BaseFragment.mFunctionsManage.invokeFunction("unknown", null);
    }

    @Test
    public void loadFailShowsTheMessageOrTheDefault() {
        launch(true);
        BaseFragment fragment = (BaseFragment) top();
        fragment.loadFail("");
        assertEquals("加载异常！", ((TextView) dialog().findViewById(R.id.tv_dialog_message)).getText().toString());
        fragment.loadFail("网络错误");
        assertEquals("网络错误", ((TextView) dialog().findViewById(R.id.tv_dialog_message)).getText().toString());
    }

    @Test
    public void stringToMapKeepsWholeNumbersAndNesting() {
        Map<String, Object> map = StringToMap.onString2Map("{\"code\":2000,\"data\":{\"list\":[{\"id\":3,\"p\":1.5,\"n\":null}]}}");
        assertEquals(2000, map.get("code"));
        Map<String, Object> item = ((List<Map<String, Object>>) ((Map<String, Object>) map.get("data")).get("list")).get(0);
        assertEquals(3, (int) item.get("id"));
        assertEquals(1.5, (Double) item.get("p"), 0);
        assertTrue(item.containsKey("n"));
    }
}
