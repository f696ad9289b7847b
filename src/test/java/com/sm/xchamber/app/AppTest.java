package com.sm.xchamber.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.wsq.library.utils.SharedTools;
import com.sm.xchamber.app.activity.MainActivity;
import com.sm.xchamber.app.fragment.main.MainFragment;
import com.sm.xchamber.app.service.MyService;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the app as a user would: MainActivity (with MyService bound) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final StubServer server = StubServer.shared();
    protected MainActivity activity;
    protected ServiceController<MyService> service;

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts MyService (bound to the activity) and MainActivity; privacy already agreed unless asked. */
    protected MainActivity launch(boolean agreed) {
        if (agreed) SharedTools.getInstance(app()).onPutData("privacy_agree", "1");
        service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), MyService.class), service.get().onBind(null));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Signs in through LoginFragment and closes the update dialog of MainFragment. */
    protected MainActivity login(String mobile) {
        launch(true);
        type(R.id.et_mobile, mobile);
        type(R.id.et_password, "123456");
        click(R.id.tv_login);
        waitFor(() -> top() instanceof MainFragment && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_negative) != null); // not a loading dialog
        clickDialog(R.id.tv_dialog_negative);
        return activity;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    protected <T extends View> T view(int id) {
        return top().getView().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected void clickDialog(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }
}
