/*
 * Hosts every page as a fragment in fl_content, picking the login or main page as the root from
 * the stored token and asking for privacy consent until it is given. Fragments reach the activity
 * through the FunctionsManage handlers registered in initFunctions and handed to BaseFragment's
 * static field; those handlers pop the back stack, open pages behind a login check, request
 * permissions and save a new group conversation. The activity starts and binds MyService, keeps
 * the binder for other pages and closes its connection when login becomes the root. Messages 1 and
 * 3 on the static main-thread handler refresh the home list and, for a MessageDBInfo, the open
 * chat.
 */
package com.sm.xchamber.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.wsq.library.bean.PageParamBean;
import com.example.wsq.library.struct.FunctionsManage;
import com.example.wsq.library.utils.NetworkUtils;
import com.example.wsq.library.utils.SharedTools;
import com.example.wsq.library.utils.ToastUtils;
import com.sm.xchamber.app.R;
import com.sm.xchamber.app.base.BaseActivity;
import com.sm.xchamber.app.base.BaseFragment;
import com.sm.xchamber.app.base.WebFragment;
import com.sm.xchamber.app.db.MessageDB;
import com.sm.xchamber.app.entity.FriendDBInfo;
import com.sm.xchamber.app.entity.MessageDBInfo;
import com.sm.xchamber.app.fragment.main.MainFragment;
import com.sm.xchamber.app.fragment.message.im.ChatFragment;
import com.sm.xchamber.app.fragment.tab.HomeFragment;
import com.sm.xchamber.app.fragment.user.LoginFragment;
import com.sm.xchamber.app.service.MyService;
import com.sm.xchamber.app.tools.MyUtils;
import com.sm.xchamber.app.weight.PrivacyPolicyDialog;

//程序入口：隐私政策、登录/首页、IM服务、页面跳转函数
public class MainActivity extends BaseActivity {
    /**
     * Static so it can be reached without an activity reference; each onCreate replaces it, and
     * its handleMessage runs on the main thread.
     */
    public static Handler serviceHandler;
    private FunctionsManage mFunctionsManage;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected, so callers of getBinder
     * must allow for null.
     */
    private MyService.MyBinder mBinder;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBinder = (MyService.MyBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBinder = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initFunctions(); // 恢复的页面在 super.onCreate 中取函数
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_main);
        ToastUtils.init(getApplicationContext());
        NetworkUtils.init(getApplicationContext());
        MessageDB.init(getApplicationContext());
        serviceHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only what values 1 and 3 are acted on; msg.obj then decides in onNewMessage
                // whether the open chat is told too.
                if (msg.what == 1 || msg.what == 3) onNewMessage(msg.obj);
            }
        };
        Intent intent = new Intent(this, MyService.class);
        // Starting before binding keeps the service running after unbindService in onDestroy,
        // since a started service outlives its bindings.
        startService(intent);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        // After recreation the FragmentManager restores the previous pages itself; adding a root
        // again would stack a duplicate.
        if (savedInstanceState != null) return;
        SharedTools shared = SharedTools.getInstance(this);
        // An empty stored token means not signed in, so login becomes the root; otherwise the main
        // page does.
        if (TextUtils.isEmpty(shared.onGetString("token"))) {
            onShowFragment(LoginFragment.getInstance(), LoginFragment.TAG, null);
        } else {
            onShowFragment(MainFragment.getInstance(), MainFragment.TAG, null);
        }
        // The consent dialog opens over whichever root was chosen, on every launch until the
        // stored flag equals "1".
        if (!"1".equals(shared.onGetString("privacy_agree"))) onShowPrivacy();
    }

    /**
     * The link opens the policy page in a WebFragment, OK records consent, and cancel closes the
     * activity.
     */
    private void onShowPrivacy() {
        new PrivacyPolicyDialog.Builder(this).setTitle("隐私政策")
                .setLink(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", MyUtils.API_HOST + "files/page.html");
                        onShowFragment(WebFragment.getInstance(), WebFragment.TAG, bundle);
                    }
                })
                .setOkBtn(new PrivacyPolicyDialog.OnDialogResultLisenter() {
                    @Override
                    public void onResult(String msg, int maxCount) {
                        // Storing "1" stops onCreate from showing this dialog on later launches.
                        SharedTools.getInstance(MainActivity.this).onPutData("privacy_agree", "1");
                    }
                })
                .setCancle(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).create().show();
    }

    /**
     * Each handler casts its param to the type its caller is expected to pass, so a different type
     * throws ClassCastException.
     */
    private void initFunctions() {
        mFunctionsManage = new FunctionsManage();
        mFunctionsManage.addFunction(BaseFragment.INTERFACE_BACK, new FunctionsManage.Function() {
            @Override
            public void invoke(Object param) {
                FragmentManager fm = getSupportFragmentManager();
                // A non-empty name pops back to that back-stack entry and keeps it on top (flag
                // 0); otherwise one page is popped, or the activity finishes when only the root is
                // left.
                if (!TextUtils.isEmpty("" + param)) {
                    fm.popBackStack("" + param, 0);
                } else if (fm.getBackStackEntryCount() > 1) {
                    fm.popBackStack();
                } else {
                    finish();
                }
            }
        });
        mFunctionsManage.addFunction(BaseFragment._INTERFACE_WITHP, new FunctionsManage.Function() {
            @Override
            public void invoke(Object param) {
                PageParamBean bean = (PageParamBean) param;
                // When the target needs login and no token is stored, the login page opens
                // instead, which also clears the back stack as a root page.
                if (bean.isLoginIntercept() && TextUtils.isEmpty(SharedTools.getInstance(MainActivity.this).onGetString("token"))) {
                    onShowFragment(LoginFragment.getInstance(), LoginFragment.TAG, null);
                } else {
                    onShowFragment(bean.getFragment(), bean.getFragmentTag(), bean.getBundle());
                }
            }
        });
        mFunctionsManage.addFunction(BaseFragment.INTERFACE_PERMISSION, new FunctionsManage.Function() {
            @Override
            public void invoke(Object param) {
                // Expects {OnPermissionListener, String[] permissions, String tip} in that order.
                Object[] params = (Object[]) param;
                onRequestPermission((OnPermissionListener) params[0], (String[]) params[1], (String) params[2]);
            }
        });
        mFunctionsManage.addFunction("create_group_chat", new FunctionsManage.Function() {
            @Override
            public void invoke(Object param) {
                // group[1] and group[0] fill the first two FriendDBInfo arguments, the slots
                // queryFriends fills from user_id and user_name.
                String[] group = (String[]) param;
                SharedTools shared = SharedTools.getInstance(MainActivity.this);
                // The own id joins chamber and user, e.g. chamber_id 5 and user_id 12 give
                // "sjh_5_12", used as the conversation's my_id.
                String myId = "sjh_" + shared.onGetString("chamber_id") + "_" + shared.onGetInt("user_id");
                // Count "0" adds no unread messages in saveFriend; the time is in seconds and the
                // type is "2".
                MessageDB.getInstance().saveFriend(new FriendDBInfo(group[1], group[0], "", "0",
                        "" + System.currentTimeMillis() / 1000, "", "2", myId, ""));
                // A null obj refreshes the home list but never reaches the chat page.
                onNewMessage(null);
            }
        });
    }

    /**
     * Adds a page over the current one, hiding rather than removing the visible page so it keeps
     * its state when popped back to.
     */
    private void onShowFragment(Fragment fragment, String tag, Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        // A null bundle leaves any arguments the fragment already has.
        if (bundle != null) fragment.setArguments(bundle);
        // 登录页和首页为根页面，先清空返回栈
        if (LoginFragment.TAG.equals(tag) || MainFragment.TAG.equals(tag)) {
            // Popping every entry at once, inclusively, makes the new root the only back-stack
            // entry, which the back handler's count check relies on.
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // Switching to login also closes the service's connection, when bound.
            if (LoginFragment.TAG.equals(tag) && mBinder != null) mBinder.closeConnect();
        }
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment current = fm.findFragmentById(R.id.fl_content);
        if (current != null && current.isVisible()) transaction.hide(current);
        // The tag is both fragment tag and back-stack name, so the back handler and onNewMessage
        // can find the page; commitAllowingStateLoss avoids the exception a commit after
        // onSaveInstanceState would throw.
        transaction.add(R.id.fl_content, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    //mFunctionsManage 为静态字段，所有页面共用
    public void setFunctionsForFragment(String tag) {
        // Each initFunctions builds a new manager whose handlers capture this activity, so
        // repointing the shared field makes fragments call into this instance.
        BaseFragment.mFunctionsManage = mFunctionsManage;
    }

    public MyService.MyBinder getBinder() {
        return mBinder;
    }

    /**
     * Refreshes the home page nested in MainFragment's child fragments and, only for a
     * MessageDBInfo, the open chat; pages whose view is gone are skipped.
     */
    private void onNewMessage(Object obj) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment main = fm.findFragmentByTag(MainFragment.TAG);
        if (main != null && main.isAdded()) {
            Fragment home = main.getChildFragmentManager().findFragmentByTag(HomeFragment.TAG);
            if (home != null && home.getView() != null) ((HomeFragment) home).onRefreshMessage();
        }
        Fragment chat = fm.findFragmentByTag(ChatFragment.TAG);
        if (chat != null && chat.getView() != null && obj instanceof MessageDBInfo) {
            ((ChatFragment) chat).onReceiveMessage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding only; the started service keeps running.
        unbindService(mConnection);
    }
}
