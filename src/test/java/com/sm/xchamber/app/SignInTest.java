/*
 * Drives the sign-in screens end to end through AppTest helpers: each test launches the activity,
 * types into views by id and clicks, then waits until the top fragment or the latest toast
 * matches. Outcomes are checked in three places: the fragment on top, the values kept in shared()
 * and the records the server now holds, such as applies, users and the last SMS code. Which server
 * answer a test meets depends on the mobile it types: 13800000004 is expected to land on
 * ApplyJoinFragment and 13800000005 on the closing-account dialog.
 */
package com.sm.xchamber.app;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import com.sm.xchamber.app.fragment.chamber.ApplyJoinFragment;
import com.sm.xchamber.app.fragment.main.MainFragment;
import com.sm.xchamber.app.fragment.user.ForgetPsdFragment;
import com.sm.xchamber.app.fragment.user.LoginFragment;

import org.junit.Test;

import java.util.Map;

/** Sign-in: password and sms login, the server's refusals, account closing, expired token, forget, apply. */
public class SignInTest extends AppTest {

    /**
     * Types the password even when it is empty, so the request carries whatever the field then
     * holds; the empty case is how wrongPasswordShowsTheServersMessage reaches the 请输入密码或验证码
     * toast.
     */
    private void loginWith(String mobile, String password) {
        type(R.id.et_mobile, mobile);
        type(R.id.et_password, password);
        click(R.id.tv_login);
    }

    /** Taps 获取验证码 and waits for the countdown. */
    private String sendCode(String mobile) {
        type(R.id.et_mobile, mobile);
        click(R.id.tv_send_code);
        // The button turning disabled marks the start of the countdown; right after that the label
        // must read 60s, and smsCodeLoginWithCountdown then checks that it drops by one per second
        // of idle time.
        waitFor(() -> !view(R.id.tv_send_code).isEnabled());
        assertEquals("60s", text(R.id.tv_send_code));
        // Returns the code the server issued for this mobile rather than a fixed value;
        // StubServer's sms makes it a random six-digit string, so callers must pass it on exactly
        // as returned.
        return server.lastSmsCode(mobile);
    }

    @Test
    public void passwordLoginReachesMainAndStoresTheUser() {
        launch(true);
        loginWith("13800000001", "123456");
        waitFor(() -> top() instanceof MainFragment);
        assertEquals(1, shared().onGetInt("user_id"));
        // The stored token must equal server.tokenFor(1), which hands back the token already
        // issued to user 1 instead of making a new one.
        assertEquals(server.tokenFor(1), shared().onGetString("token"));
        assertEquals("张三", shared().onGetString("user_name"));
        assertEquals("", shared().onGetString("user_password")); // the password is not kept
        // The test expects a single back stack entry after login, so the login screen is not left
        // underneath MainFragment.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        launch(true);
        loginWith("13800000001", "000000");
        // The toast text is the server's refusal message, so the app has to show the message it
        // received rather than text of its own.
        waitFor(() -> "账号或密码错误".equals(getTextOfLatestToast()));
        assertTrue(top() instanceof LoginFragment);
        // A refused login must leave no token behind.
        assertEquals("", shared().onGetString("token"));
        loginWith("13800000001", "");
        // Asserted with no waitFor, so this toast has to be there as soon as the click returns.
        assertEquals("请输入密码或验证码", getTextOfLatestToast());
    }

    @Test
    public void smsCodeLoginWithCountdown() {
        launch(true);
        String code = sendCode("13800000002");
        // idleFor(3000) moves the clock 3 s, turning 60s into 57s; the further 58 s (61 s in all)
        // runs past the full 60 s, after which the label is back to 获取验证码 and the button is
        // enabled again.
        idleFor(3000);
        assertEquals("57s", text(R.id.tv_send_code));
        idleFor(58000);
        assertEquals("获取验证码", text(R.id.tv_send_code));
        assertTrue(view(R.id.tv_send_code).isEnabled());

        // The password field is never filled in this test, so this is a code login using the code
        // the server last issued for 13800000002.
        type(R.id.et_code, code);
        click(R.id.tv_login);
        waitFor(() -> top() instanceof MainFragment);
        assertEquals(2, shared().onGetInt("user_id"));
    }

    @Test
    public void unEnabledChamberOpensApplyJoinAndApplies() {
        launch(true);
        loginWith("13800000004", "123456");
        // The server refuses this user because the chamber is not open (StubServer answers code
        // 1024), and the app is expected to open ApplyJoinFragment with the mobile carried over
        // and no token stored.
        waitFor(() -> top() instanceof ApplyJoinFragment);
        assertEquals("13800000004", text(R.id.et_mobile));
        assertEquals("", shared().onGetString("token"));

        String code = sendCode("13800000004");
        type(R.id.et_name, "赵六");
        type(R.id.et_chamber_code, "SH001");
        type(R.id.et_code, code);
        // The form is checked on the device: nothing reaches the server, as the still-empty
        // applies list shows.
        click(R.id.tv_submit); // company missing
        assertEquals("请填写完整信息", getTextOfLatestToast());
        assertTrue(server.applies().isEmpty());

        type(R.id.et_company, "六合建材");
        click(R.id.tv_submit);
        waitFor(() -> top() instanceof LoginFragment);
        assertEquals(1, server.applies().size());
        Map<String, Object> apply = server.applies().get(0);
        assertEquals("13800000004 六合建材", apply.get("user_mobile") + " " + apply.get("company_name"));
    }

    @Test
    public void closingAccountAsksTwiceThenRevokesAndLogsIn() {
        launch(true);
        loginWith("13800000005", "123456");
        // The first login gets the closing-account message in a dialog over LoginFragment;
        // StubServer's login answers code 1000 with this text unless the request carries revoke=1.
        waitFor(() -> "如需继续使用，请撤销注销申请".equals(dialogText(R.id.tv_message)));
        assertTrue(top() instanceof LoginFragment);
        // The first OK only opens a second dialog asking to confirm the revoke; after the second
        // OK the login is expected to go through and the server sets closing back to 0.
        clickDialog(R.id.tv_dialog_ok);
        assertEquals("您确定撤销申请", dialogText(R.id.tv_privacy_title));
        clickDialog(R.id.tv_dialog_ok);
        waitFor(() -> top() instanceof MainFragment);
        assertEquals(5, shared().onGetInt("user_id"));
        assertEquals(0, ((Number) server.users().get(5).get("closing")).intValue());
    }

    @Test
    public void expiredTokenLandsOnLoginWithTokenCleared() {
        // Seeds a token the server never issued, so the first request that needs a token is
        // refused.
        shared().onPutData("token", "unknown-token");
        shared().onPutData("user_id", 1);
        launch(true); // starts on MainFragment; its first request answers 1012
        waitFor(() -> top() instanceof LoginFragment);
        assertEquals("", shared().onGetString("token"));
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void forgetPasswordThenLoginWithTheNewOne() {
        launch(true);
        click(R.id.tv_forget);
        assertTrue(top() instanceof ForgetPsdFragment);
        type(R.id.et_code, sendCode("13800000002"));
        // The code is typed but the new password is not, so submit must be refused on the device
        // and the screen must stay.
        click(R.id.tv_submit); // new password missing
        assertEquals("请填写完整信息", getTextOfLatestToast());
        assertTrue(top() instanceof ForgetPsdFragment);

        type(R.id.et_password, "654321");
        click(R.id.tv_submit);
        waitFor(() -> top() instanceof LoginFragment);
        assertEquals("密码已重置，请登录", getTextOfLatestToast());
        // The old password 123456 now fails and the new one works, which shows the reset replaced
        // the stored password.
        loginWith("13800000002", "123456");
        waitFor(() -> "账号或密码错误".equals(getTextOfLatestToast()));
        loginWith("13800000002", "654321");
        waitFor(() -> top() instanceof MainFragment);
        assertEquals(2, shared().onGetInt("user_id"));
    }
}
