/*
 * Base class for Robolectric tests that drive the whole app. It starts and binds MyService,
 * launches MainActivity, and talks to a shared StubServer that is reset before each test. Helpers
 * type into and click views of the fragment shown in fl_content, read and click the latest dialog,
 * and lay out RecyclerViews so their rows exist. waitFor alternates idling the main looper with
 * short real sleeps, so work on other threads can finish.
 */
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
import androidx.recyclerview.widget.RecyclerView;

import com.example.wsq.library.utils.SharedTools;
import com.sm.xchamber.app.activity.MainActivity;
import com.sm.xchamber.app.base.BaseFragment;
import com.sm.xchamber.app.entity.MessageDBInfo;
import com.sm.xchamber.app.fragment.main.MainFragment;
import com.sm.xchamber.app.fragment.tab.HomeFragment;
import com.sm.xchamber.app.service.MyService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Runs MainActivity (with MyService bound) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final StubServer server = StubServer.shared();
    protected MainActivity activity;
    protected ActivityController<MainActivity> controller;
    protected ServiceController<MyService> service;

    @Before
    public void resetServer() {
        server.reset();
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected SharedTools shared() {
        return SharedTools.getInstance(app());
    }

    /** Starts MyService and MainActivity; privacy agreed unless asked. */
    protected void launch(boolean agreed) {
        // Written before MainActivity is built, so the flag is already stored when the activity
        // starts.
        if (agreed) shared().onPutData("privacy_agree", "1");
        // MyService is created and started first. The bind is registered next, so MainActivity's
        // bindService receives the binder from onBind(null).
        service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), MyService.class), service.get().onBind(null));
        // setup() takes the activity through create, start and resume; idle then runs the
        // main-looper tasks posted along the way.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Signs in and closes MainFragment's update dialog. */
    protected void login(String mobile) {
        launch(true);
        signIn(mobile);
    }

    protected void signIn(String mobile) {
        type(R.id.et_mobile, mobile);
        type(R.id.et_password, "123456");
        click(R.id.tv_login);
        // Requiring text in tv_dialog_negative separates the update dialog from a loading dialog,
        // which lacks that view.
        waitFor(() -> top() instanceof MainFragment && dialogText(R.id.tv_dialog_negative) != null); // not a loading dialog
        clickDialog(R.id.tv_dialog_negative);
        // Sign-in counts as done only once home has stored a chamber_id.
        waitFor(() -> !shared().onGetString("chamber_id").isEmpty()); // home knows its chamber
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(long millis) {
        // Advances the paused main looper's clock by millis and runs the tasks that fall due, e.g.
        // timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected void waitFor(BooleanSupplier condition) {
        // Uses a 10 s wall-clock limit. Each round idles the looper, checks the condition, then
        // sleeps 20 ms (20_000_000 ns) so other threads can deliver results.
        long end = System.currentTimeMillis() + 10000;
        for (idle(); !condition.getAsBoolean(); idle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            LockSupport.parkNanos(20_000_000);
        }
    }

    protected Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    protected View home() {
        return top().getChildFragmentManager().findFragmentByTag(HomeFragment.TAG).getView();
    }

    protected <T extends View> T view(int id) {
        // Looks only in the top fragment's view; an id that is not found gives null.
        return top().getView().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Sets the text directly, without key events.
     */
    protected void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    protected void click(int id) {
        // Idles after the click so the work it posts runs before the next step.
        view(id).performClick();
        idle();
    }

    protected void invoke(String function, Object arg) {
        // Calls a function by name on BaseFragment's static mFunctionsManage.
        BaseFragment.mFunctionsManage.invokeFunction(function, arg);
        idle();
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Text of a view of the showing dialog, else null. */
    protected String dialogText(int id) {
        // Null when there is no dialog, when it is not showing, or when it lacks the id.
        TextView tv = dialog() == null || !dialog().isShowing() ? null : dialog().findViewById(id);
        return tv == null ? null : tv.getText().toString();
    }

    protected String dialogMessage() {
        return dialogText(R.id.tv_dialog_message);
    }

    protected void clickDialog(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    protected static RecyclerView laidOut(RecyclerView rv) {
        int exactly = View.MeasureSpec.EXACTLY;
        // Forces a measure and layout at 1080 by 4000 px so the RecyclerView binds the rows that
        // fit; view holders exist only for laid-out rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(4000, exactly));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    protected static RecyclerView.ViewHolder holder(RecyclerView rv, int position) {
        return laidOut(rv).findViewHolderForAdapterPosition(position);
    }

    protected void tap(RecyclerView rv, int position) {
        // Waits until the row has a holder, then looks it up again after a fresh layout and clicks
        // it.
        waitFor(() -> holder(rv, position) != null);
        holder(rv, position).itemView.performClick();
        idle();
    }

    protected int listSize() {
        return ((RecyclerView) view(R.id.rv_RecyclerView)).getAdapter().getItemCount();
    }

    /** tv_name of each row shown, then "|" and the text of each more id. */
    protected static String names(RecyclerView rv, int... more) {
        // E.g. rows "A" and "B" with one more id showing "x" and "y" give "A|x;B|y". Only child
        // rows that are attached count, not the whole adapter.
        List<String> r = new ArrayList<>();
        laidOut(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            String c = "" + ((TextView) v.findViewById(R.id.tv_name)).getText();
            for (int id : more) c += "|" + ((TextView) v.findViewById(id)).getText();
            r.add(c);
        }
        return String.join(";", r);
    }

    protected static MessageDBInfo msg(String content, String to, String group, String user) {
        MessageDBInfo m = new MessageDBInfo();
        m.setContent(content);
        m.setTo_id(to);
        m.setGroup_id(group);
        m.setUser_id(user);
        m.setMessage_type("1");
        return m;
    }
}
