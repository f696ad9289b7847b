/*
 * Supplies the shared base for the app's fragments. It inflates the layout from getLayoutId,
 * creates and attaches the presenter from createPresenter, binds views, then runs initView and
 * onCreateSave, turning any exception into an error dialog. Navigation, going back and permission
 * prompts are not done here. They are sent by name through the static FunctionsManage, which must
 * be supplied through setFunctionsManager before any of those calls. Visibility comes from three
 * sources (ViewPager hints, hide/show transactions and resume/pause) and is turned into onVisible
 * and onHidden callbacks. Helpers set up RecyclerViews, banners, dialogs and the loading indicator
 * for subclasses.
 */
package com.sm.xchamber.app.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.ButterKnife;

import com.example.wsq.library.bean.PageParamBean;
import com.example.wsq.library.mvp.presenter.BasePresenter;
import com.example.wsq.library.mvp.view.BaseView;
import com.example.wsq.library.struct.FunctionsManage;
import com.example.wsq.library.tools.DividerGridItemDecoration;
import com.example.wsq.library.tools.GlideImageLoader;
import com.example.wsq.library.tools.RecyclerViewDivider;
import com.example.wsq.library.tools.status.AppStatus;
import com.example.wsq.library.utils.DensityUtil;
import com.example.wsq.library.utils.SharedTools;
import com.example.wsq.library.utils.ToastUtils;
import com.example.wsq.library.view.alertdialog.CustomDefaultDialog;
import com.example.wsq.library.view.alertdialog.OnDialogClickListener;
import com.example.wsq.library.view.loadding.LoadingDialog;
import com.orhanobut.logger.Logger;
import com.sm.xchamber.app.R;
import com.sm.xchamber.app.activity.MainActivity;
import com.sm.xchamber.app.fragment.chamber.opportunity.OppoDetailsFragment;
import com.sm.xchamber.app.fragment.user.LoginFragment;
import com.sm.xchamber.app.tools.MyUtils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseFragment<V extends BaseView, T extends BasePresenter<V>> extends Fragment implements BaseView {
    public static final String TAG = BaseFragment.class.getName();
    /**
     * Static, so one manager is shared by every fragment instance, and the last call to
     * setFunctionsManager wins. onBack, every navigation call and permission requests dereference
     * it, so it must be set first.
     */
    public static FunctionsManage mFunctionsManage;

    /**
     * Each function name is the class name plus a suffix, used as a key for
     * mFunctionsManage.invokeFunction. _INTERFACE_WITHP is the key this class uses to pass a
     * PageParamBean.
     */
    public static String _INTERFACE_NPNR = TAG + "_NPNR";
    public static String _INTERFACE_WITHP = TAG + "_WITHP";
    public static String _INTERFACE_WITHR = TAG + "_WITHR";
    public static String _INTERFACE_WITHPR = TAG + "_WITHPR";

    /**
     * Both names are derived from the keys above, e.g. EXIT_CUR_USER is the _INTERFACE_NPNR key
     * with "_EXIT" appended.
     */
    public static final String FINISH_CURRENT = _INTERFACE_WITHP + TAG;
    public static final String EXIT_CUR_USER = _INTERFACE_NPNR + "_EXIT";


    //通用方法名称

    public static String INTERFACE_BACK = TAG;  //返回上一级页面
    public static String INTERFACE_EXIT = TAG + "EXIT";    // 程序关闭
    /**
     * onRequestPermission invokes this with an Object[] holding the listener, the denied
     * permissions and the tip text.
     */
    public static String INTERFACE_PERMISSION = _INTERFACE_WITHP + "_REQUEST_PERMISSION";

    /**
     * isVisible records whether onVisible or onHidden fired last. mIsViewCreated is true only
     * between onCreateView and onDestroyView, and setUserVisibleHint checks it.
     */
    protected boolean isVisible = false;
    protected boolean mIsViewCreated = false;


    protected InputMethodManager inputMethodManager;

    /**
     * Recreated in every onCreateView and reused by each navigation call. The target, bundle and
     * login-intercept flag from one navigation stay in it until they are overwritten.
     */
    public PageParamBean paramBean;
    public LoadingDialog dialog;
    public T ipresenter;
    /**
     * Holds only the most recently built dialog; each onShowDialog overload replaces it.
     */
    private CustomDefaultDialog defaultDialog;



    /**
     * Defaults for the RecyclerView helpers: the divider height in dp (converted with
     * DensityUtil.dp2px), the divider color resource and the column count.
     */
    private int mDividerHeight = 10;
    private int mBgColor = R.color.default_backgroud_color;
    private int mGridLineCount = 2;
    /**
     * Layout kinds for onInitRecyclerView. TYPE_GRID adds no divider, while TYPE_GRIDS adds the
     * same divider as the linear list.
     */
    private final int TYPE_LINEAR = 1;
    private final int TYPE_GRID = 2;
    private final int TYPE_GRIDS = 4;
    private final int TYPE_STAGGERED = 3;


    /**
     * Per-slide data that the banner click handler reads by position, using the keys type,
     * link_url and oppo_id. Subclasses fill it in the same order as the images.
     */
    public List<Map<String, Object>> mBannerData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // The presenter is attached before ButterKnife binds the views. The view-created flag is
        // set last, so visibility hints that arrive earlier are ignored.
        ipresenter = createPresenter();
        if (ipresenter != null) {
            ipresenter.attachView(this);
        }
        dialog = new LoadingDialog(getActivity());
        paramBean = new PageParamBean();
        ButterKnife.bind(this, view);
        mIsViewCreated = true;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
       // Runs on every view creation, so the status bar style is applied again whenever a new view
       // is built.
       AppStatus.translucentStatusBar(getActivity(), true, false);
        // initView runs before onCreateSave, so saved state can be applied to views that are
        // already initialized. An exception from either method is shown as a dialog instead of
        // propagating.
        try {
            initView();
            onCreateSave(savedInstanceState);
        } catch (Exception e) {
            onShowDialog("异常提示", "程序出现异常：" + e.getMessage());
            e.printStackTrace();
        }

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The keyboard manager exists only from this point on; hideSoftKeyboard depends on it.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 设置函数管理器
     *
     * @param functionsManage
     */
    public void setFunctionsManager(FunctionsManage functionsManage) {
        mFunctionsManage = functionsManage;
    }

    /**
     * Fragment视图创建后的初始化内容
     */
    protected abstract void initView() throws Exception;

    /**
     * 创建代理
     */
    protected abstract T createPresenter();

    /**
     * 返回当前视图ID
     */
    protected abstract int getLayoutId();


    /**
     * 隐藏键盘
     */
    protected void hideSoftKeyboard() {
        // Skips the work when the window's soft input mode is the hidden state. It needs a focused
        // view, because that view's window token identifies the keyboard to close.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // 隐藏软键盘
            if (getActivity().getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    public void onCreateSave(Bundle savedInstanceState) {

    }


    public void onBack() {
        // Sends an empty string as the argument; the handler registered under INTERFACE_BACK
        // decides what going back means.
        mFunctionsManage.invokeFunction(INTERFACE_BACK, "");
    }


    /**
     * 按 paramBean 打开目标Fragment
     */
    private void onStartFragment() {
        // The handler receives whatever target, bundle and login-intercept flag paramBean holds at
        // this moment.
        mFunctionsManage.invokeFunction(_INTERFACE_WITHP, paramBean);
    }

    /**
     * paramBean is reused across navigations. This overload clears the previous bundle; the one
     * below sets a new one.
     */
    public void onStartFragment(Fragment fragment, String fragmentTag) {
        paramBean.setFragmentTarget(fragment, fragmentTag);
        paramBean.setBundle(null);
        onStartFragment();
    }

    public void onStartFragment(Fragment fragment, String fragmentTag, Bundle bundle) {
        paramBean.setFragmentTarget(fragment, fragmentTag);
        paramBean.setBundle(bundle);
        onStartFragment();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The two overloads use opposite version checks, so only one of them forwards to
        // onAttachToContext on any API level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            onAttachToContext(context);
        }
    }

    /**
     * If it is called with Context on API 23 or above,
     * it will get an instance of Activity from that Context.
     * If its below API 23, the Context passed in was an instance of Activity.
     */
    protected void onAttachToContext(Context context) {
        // Only a MainActivity host registers this fragment, keyed by its fragment tag. A fragment
        // added without a tag has the exception printed and is not registered.
        if (context instanceof MainActivity) {
            MainActivity activity = (MainActivity) context;
            try {
                if (getTag() == null) {
                    throw new Exception("TAG 不能为空");
                }
                activity.setFunctionsForFragment(getTag());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onResponse(String _INTERFACE_NAME, Map<String, Object> params) {

    }

    @Override
    public void showLoadding() {
        // The isShowing checks make repeated show or dismiss calls harmless.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dismissLoadding() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    @Override
    public Activity getContext() {
        // Narrows Fragment.getContext so it returns the host Activity, which is null while the
        // fragment is detached.
        return getActivity();
    }

    @Override
    public void loadFail(String message) {
        System.out.println(TextUtils.isEmpty(message));
        // An empty or null message falls back to a generic text. The OK button closes both this
        // dialog and the loading indicator.
        onShowDialog("提示", TextUtils.isEmpty(message) ? "加载异常！" : message, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                dismissLoadding();
            }
        });
    }

    @Override
    public String getRequestHost(String method) {
        // Plain concatenation with no separator, so a method of "user/info" yields API_HOST
        // immediately followed by "user/info".
        return MyUtils.API_HOST + method;
    }

    @Override
    public void onReLogin() {
        try {
            // The stored token is cleared to an empty string before the login page opens; any
            // failure is only printed.
            SharedTools.getInstance(getActivity()).onPutData("token", "");
            onStartFragment(LoginFragment.getInstance(), LoginFragment.TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onException(String message) {
        onShowDialog("异常提示", "程序出现异常：" + message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so that setUserVisibleHint ignores hints until a new view is created.
        mIsViewCreated = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ipresenter != null) {
            ipresenter.deachView();
        }

    }

    /**
     * Hooks for subclasses. setUserVisibleHint, onResume, onPause and onHiddenChanged can each
     * call them.
     */
    protected void onVisible() {
    }

    protected void onHidden() {
    }

    /**
     * 采用ViewPager时候 如果此函数返回TRUE时候   证明用户正在浏览该Fragment
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before the view exists are dropped. isVisible makes this path fire
        // onVisible or onHidden only on an actual change.
        if (!mIsViewCreated) {
            return;
        }

        if (getUserVisibleHint()) {
            if (!isVisible) {
                isVisible = true;
                onVisible();
            }
        } else {
            if (isVisible) {
                isVisible = false;
                onHidden();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // A fragment that is not added, or is hidden by a transaction, gets no onVisible here.
        // This path does not consult isVisible, so onVisible must tolerate repeated calls.
        if (!isAdded() || isHidden()) {
            return;
        }
        onVisible();
        isVisible = true;
    }

    @Override
    public void onPause() {
        // Fires onHidden when either the framework reports the fragment visible or the field says
        // onVisible fired last. This happens before the superclass pause runs.
        if (isVisible() || isVisible) {
            onHidden();
            isVisible = false;
        }
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Driven by show and hide transactions, independent of the ViewPager hint.
        if (!hidden) {
            onVisible();
            isVisible = true;
        } else {
            onHidden();
            isVisible = false;
        }
    }

    /**
     * ------------------------------------------------------------------------------------
     * RecyclerView使用方法
     */
    public void onInitRecyclerView_L(RecyclerView view) {
        // The _L, _G and _S helpers fill in defaults and pick the layout type. For example,
        // onInitRecyclerView_L(view) gives a linear list with a 10 dp divider in the default
        // background color.
        onInitRecyclerView_L(view, mBgColor);
    }

    /**
     * The literal type decides the overload: an int argument is read as a color resource, and a
     * float such as 5f is read as the divider height in dp.
     */
    public void onInitRecyclerView_L(RecyclerView view, int bgColor) {
        onInitRecyclerView(view, bgColor, mDividerHeight, TYPE_LINEAR, 0);
    }

    public void onInitRecyclerView_L(RecyclerView view, float divHeight) {
        onInitRecyclerView(view, mBgColor, divHeight, TYPE_LINEAR, 0);
    }

    public void onInitRecyclerView_L(RecyclerView view, float divHeight, int bgColor) {
        onInitRecyclerView(view, bgColor, divHeight, TYPE_LINEAR, 0);
    }

    public void onInitRecyclerView_G(RecyclerView view) {
        // The float cast selects the divider-height overload. Without it, the int overload would
        // treat 10 as the column count.
        onInitRecyclerView_G(view, (float) mDividerHeight);
    }

    public void onInitRecyclerView_G(RecyclerView view, int gridLine) {
        // mDividerHeight widens to float here, which picks the three-argument overload with the
        // given column count.
        onInitRecyclerView_G(view, mDividerHeight, gridLine);
    }

    public void onInitRecyclerView_G(RecyclerView view, float divHeight) {
        onInitRecyclerView_G(view, divHeight, mGridLineCount);
    }

    public void onInitRecyclerView_G(RecyclerView view, float divHeight, int gridLine) {
        onInitRecyclerView(view, mBgColor, divHeight, TYPE_GRID, gridLine);
    }


    /**
     * Among the grid helpers, only this one adds a divider, drawn in bgColor at divHeight dp.
     */
    public void onInitRecyclerView_G(RecyclerView view, float divHeight, int bgColor, int gridLine) {
        onInitRecyclerView(view, bgColor, divHeight, TYPE_GRIDS, gridLine);
    }

    /**
     * Staggered columns ignore the divider height and color and use DividerGridItemDecoration
     * instead.
     */
    public void onInitRecyclerView_S(RecyclerView view, int line) {
        onInitRecyclerView(view, mBgColor, mDividerHeight, TYPE_STAGGERED, line);
    }

    public void onInitRecyclerView(RecyclerView view, int bgColor, float divHeight, int type, int gridLine) {
        // addItemDecoration appends, so calling this twice on one view stacks the dividers.
        view.setHasFixedSize(true);
        view.setNestedScrollingEnabled(false);
        // A type matching none of the constants leaves the view without a layout manager.
        if (type == TYPE_LINEAR) {
            System.out.println("111111111111111111111111");
            view.setLayoutManager(new LinearLayoutManager(getActivity()));
            view.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, DensityUtil.dp2px(getActivity(), divHeight), ContextCompat.getColor(getActivity(), bgColor)));
        } else if (type == TYPE_GRID) {
            System.out.println("22222222222222222222222");
            view.setLayoutManager(new GridLayoutManager(getActivity(), gridLine));
        } else if (type == TYPE_STAGGERED) {
            System.out.println("3333333333333");
            view.setLayoutManager(new StaggeredGridLayoutManager(gridLine, StaggeredGridLayoutManager.VERTICAL));
            view.addItemDecoration(new DividerGridItemDecoration(getActivity()));
        } else if (type == TYPE_GRIDS) {
            System.out.println("444444444444444");
            view.setLayoutManager(new GridLayoutManager(getActivity(), gridLine));
            view.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, DensityUtil.dp2px(getActivity(), divHeight), ContextCompat.getColor(getActivity(), bgColor)));
        }

    }


    public void onInitBanner(Banner banner, List<Object> imagesUrl) {
        // A fresh list is passed for links so the padding below has a list to write into. The
        // two-list overload uses the caller's link list, which must not be null.
        onInitBanner(banner, imagesUrl, null, new ArrayList<String>());
    }

    public void onInitBanner(Banner banner, List<Object> imagesUrl, List<String> link) {
        onInitBanner(banner, imagesUrl, null, link);
    }

    public void onInitBanner(Banner banner, List<Object> imagesUrl, List<String> title, List<String> link) {
        if (banner == null) {
            ToastUtils.onToast("请先初始化轮播图");
            return;
        }
        if (title == null) {
            title = new ArrayList<>();
        }
        // When titles or links are empty, both lists are padded in place with empty strings up to
        // the image count. For example, 3 images with no titles and no links give three "" entries
        // in each list. The caller's link list is modified.
        if (title.size() == 0 || link.size() == 0) {
            for (int i = 0; i < imagesUrl.size(); i++) {
                if (title.size() != imagesUrl.size()) {
                    title.add("");
                }
                if (link.size() != imagesUrl.size()) {
                    link.add("");
                }
            }
        }
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(4000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(800);
        banner.setImages(imagesUrl);
        banner.setBannerTitles(title);

        // Because of the padding, any non-empty image list gets a click listener. An empty link
        // list here means there are no images.
        if (link.size() > 0) {
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // Clicks do nothing until mBannerData has entries. position indexes both
                    // mBannerData and link, so both must follow the image order.
                    if (mBannerData.size() == 0) {
                        return;
                    }
                    int type = 0;
                    try {
                        // A missing or non-Integer "type" leaves type at 0, and the click is treated
                        // as a web link.
                        type = (int) mBannerData.get(position).get("type");
                    } catch (Exception e) {
                    }

                    if (type == 0) {
                        String url = "";
                        try {
                            // If the link list has no entry at this position, the lookup throws
                            // and the slide's link_url from mBannerData is used instead.
                            url = link.get(position);
                        } catch (Exception e) {
                            url = "" + mBannerData.get(position).get("link_url");
                        }

                        if (!TextUtils.isEmpty(url)) {
                            // Web pages open without login interception. The false flag stays in
                            // paramBean for later navigations from this fragment, because the
                            // other navigation methods do not reset it.
                            paramBean.setFragmentTarget(WebFragment.getInstance(), WebFragment.TAG);
                            paramBean.setLoginIntercept(false);
                            Bundle mBundle = new Bundle();
                            mBundle.putString("url", url);
                            paramBean.setBundle(mBundle);
                            mFunctionsManage.invokeFunction(_INTERFACE_WITHP, paramBean);
                        } else {
                            Logger.d("图片地址为空了");
                        }
                    } else {
                        // Any nonzero type opens the opportunity details page with the slide's
                        // oppo_id and a type argument of 0.
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 0);
                        bundle.putString("oppo_id", "" + mBannerData.get(position).get("oppo_id"));
                        onStartFragment(OppoDetailsFragment.getInstance(), OppoDetailsFragment.TAG, bundle);
                    }
                }
            });
        }
        banner.start();
    }


    public void onShowDialog(String msg) {
        // Each onShowDialog overload builds a new dialog, stores it in defaultDialog and shows it.
        // In this form and the two-string form, the OK button only dismisses.
        onShowDialog("提示", msg);
    }

    public void onShowDialog(String title, String msg) {
        CustomDefaultDialog.Builder builder = new CustomDefaultDialog.Builder(getActivity());
        builder.setTitle(title).setMessage(msg).
                setOkBtn("确定", new OnDialogClickListener() {
                    @Override
                    public void onClick(CustomDefaultDialog dialog, String btnText, int which) {
                        dialog.dismiss();
                    }
                });
        defaultDialog = builder.create();
        if (defaultDialog != null) {
            defaultDialog.show();
        }
    }

    public void onShowDoubleBtnDialog(String title, DialogInterface.OnClickListener onClickListener) {
        // The single text becomes the dialog message under a fixed title. OK runs the listener and
        // Cancel only dismisses.
        onShowDialog("提示", title, "确定", onClickListener, "取消");
    }

    public void onShowDialog(String title, String msg, String onText, DialogInterface.OnClickListener onClickListener) {
        CustomDefaultDialog.Builder builder = new CustomDefaultDialog.Builder(getActivity());
        builder.setTitle(title).setMessage(msg).
                setOkBtn(onText, onClickListener);
        defaultDialog = builder.create();
        if (defaultDialog != null) {
            defaultDialog.show();
        }
    }

    public void onShowDialog(String title, String msg, String onText, DialogInterface.OnClickListener onClickListener, String ofText) {
        CustomDefaultDialog.Builder builder = new CustomDefaultDialog.Builder(getActivity());
        builder.setTitle(title).setMessage(msg).
                setOkBtn(onText, onClickListener)
                .setCancelBtn(ofText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        defaultDialog = builder.create();
        if (defaultDialog != null) {
            defaultDialog.show();
        }
    }

    public void onShowDialog(String title, String msg, String onText, DialogInterface.OnClickListener onClickListener, String ofText, DialogInterface.OnClickListener ofclickLitener) {
        CustomDefaultDialog.Builder builder = new CustomDefaultDialog.Builder(getActivity());
        builder.setTitle(title).setMessage(msg).
                setOkBtn(onText, onClickListener)
                .setCancelBtn(ofText, ofclickLitener);
        defaultDialog = builder.create();
        if (defaultDialog != null) {
            defaultDialog.show();
        }
    }


    public void onRequestPermission(String[] permissions, String tip, BaseActivity.OnPermissionListener onPermissionListener) {
        // Below API 23 the listener finishes at once, as it also does for a null or empty
        // permission array.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onPermissionListener.onFinish();
            return;
        }
        if (permissions == null || permissions.length == 0) {
            onPermissionListener.onFinish();
            return;
        }
        List<String> permiList = new ArrayList<>();
        // Collects only the permissions not yet granted, in input order. For example, if the
        // camera permission is granted and storage is not, the result is a one-element array
        // holding the storage permission.
        for (int i = 0; i < permissions.length; i++) {
            if (ActivityCompat.checkSelfPermission(getActivity(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                permiList.add(permissions[i]);
            }
        }
        if (permiList.size() > 0) {
            String[] deniedPermissions = new String[permiList.size()];
            for (int i = 0; i < permiList.size(); i++) {
                deniedPermissions[i] = permiList.get(i);
            }
            // The handler receives the listener, denied permissions and tip at indices 0, 1 and 2.
            // This method does not call onFinish on this path.
            Object[] params = new Object[3];
            params[0] = onPermissionListener;
            params[1] = deniedPermissions;
            params[2] = tip;
            mFunctionsManage.invokeFunction(INTERFACE_PERMISSION, params);
        } else {
            onPermissionListener.onFinish();
        }
    }


}
