/*
 * Builds the first login page and dispatches its clicks. Channel buttons, told apart by view tag,
 * start WeChat or Douyin authorization. The guest button calls networkWithCustomer, the account
 * text opens AccountLoginFragment, and the main button either logs a stored user in again by token
 * or moves into the phone-number flow. Which controls are visible depends on the stored server
 * login ways. Listener classes get this fragment and use the public static accessors to read and
 * change its state, and on success they close the screen through login or the on*LoginSuccess
 * methods.
 */
package com.belnevex.mtsdk.sdk.module.fragment.login;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.core.base.bean.UserLocal;
import com.belnevex.mtsdk.core.base.util.MeritUserManager;
import com.belnevex.mtsdk.login.listeners.DouyinAuthHandler;
import com.belnevex.mtsdk.login.listeners.SelectLoginChannelCallback;
import com.belnevex.mtsdk.login.listeners.SelectLoginClearClickListener;
import com.belnevex.mtsdk.login.listeners.SelectLoginClickableCallback;
import com.belnevex.mtsdk.login.listeners.SelectLoginInputWatcher;
import com.belnevex.mtsdk.login.listeners.SelectLoginVCodeCallback;
import com.belnevex.mtsdk.login.listeners.WeChatAuthHandler;
import com.belnevex.mtsdk.network.AccountApi;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.util.CoreUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * First page of the login screen: the phone number (or the stored account), WeChat and Douyin
 * buttons, guest login and the entry to account login. Every login answer has already gone to
 * the game as 17002 when a success step here runs; each one closes the screen.
 */
public class SeleteLoginFragment extends Fragment implements View.OnClickListener {

    /**
     * The authorization handlers of the fragment in use, for the host's WXEntryActivity
     * (IWXAPI.handleIntent) and Douyin entry activity; null when no login screen is open.
     */
    public static IWXAPIEventHandler weChatAuthHandler;
    public static IApiEventHandler douyinAuthHandler;

    /**
     * The handlers this instance created. They are kept so onDestroy clears the static fields only
     * while those fields still point at this instance's handlers, not at a newer fragment's.
     */
    private IWXAPIEventHandler ownWeChatHandler;
    private IApiEventHandler ownDouyinHandler;

    /**
     * The stored user offered for re-login; null means the phone-number flow with an SMS code. It
     * is set in onCreate and by setUserLocal, which also relabels the login button.
     */
    private UserLocal userLocal;
    /**
     * Reset to null on each view creation; otherwise it is read and written only through
     * getChannelView and setChannelView.
     */
    private View channelView;
    private ViewGroup channelLayout;
    private ImageView userIcon;
    private EditText etAccount;
    private Button btnLogin;
    /**
     * Created once per fragment instance, so it outlives view re-creation.
     */
    private final ImageLoader imageLoader = new ImageLoader();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installing the handlers in onCreate rather than onCreateView keeps them in place across
        // view re-creation. A later fragment's onCreate overwrites them.
        ownWeChatHandler = new WeChatAuthHandler(this);
        ownDouyinHandler = new DouyinAuthHandler(this);
        weChatAuthHandler = ownWeChatHandler;
        douyinAuthHandler = ownDouyinHandler;
        // Only a stored user with a token can log in again from here.
        UserLocal last = MeritUserManager.getLastUser();
        // A last user without a token leaves userLocal null, so the page starts in plain
        // phone-number mode.
        if (last != null && !TextUtils.isEmpty(last.token)) {
            userLocal = last;
        }
    }

    @Override
    public void onDestroy() {
        // The identity checks mean that a fragment destroyed after a newer one was created leaves
        // the newer one's handlers installed.
        if (weChatAuthHandler == ownWeChatHandler) weChatAuthHandler = null;
        if (douyinAuthHandler == ownDouyinHandler) douyinAuthHandler = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = getActivity();
        View root = inflater.inflate(ResourceUtil.getLayoutId(ctx, "merit_fragment_select_login"), container, false);
        etAccount = (EditText) root.findViewById(ResourceUtil.getId(ctx, "merit_select_et_account"));
        ImageView ivClear = (ImageView) root.findViewById(ResourceUtil.getId(ctx, "merit_select_iv_clear"));
        userIcon = (ImageView) root.findViewById(ResourceUtil.getId(ctx, "merit_select_iv_user"));
        btnLogin = (Button) root.findViewById(ResourceUtil.getId(ctx, "merit_select_btn_login"));
        channelLayout = (ViewGroup) root.findViewById(ResourceUtil.getId(ctx, "merit_select_ll_channel"));
        View tvAccountLogin = root.findViewById(ResourceUtil.getId(ctx, "merit_select_tv_account"));

        etAccount.addTextChangedListener(new SelectLoginInputWatcher(this, etAccount, ivClear));
        ivClear.setOnClickListener(new SelectLoginClearClickListener(this, etAccount));
        btnLogin.setOnClickListener(this);
        View guest = root.findViewById(ResourceUtil.getId(ctx, "merit_select_btn_guest"));
        guest.setOnClickListener(this);
        tvAccountLogin.setOnClickListener(this);
        // Account login needs a non-zero CoreUtil.getIsAccount and "acpw" among the login ways.
        // With no stored list offered() returns true, so getIsAccount alone decides.
        tvAccountLogin.setVisibility(CoreUtil.getIsAccount(ctx) != 0 && offered("acpw") ? View.VISIBLE : View.GONE);
        // Each child of the channel row has its tag (for example "wxapp" or "dyapp") checked
        // against the login ways, and its clicks go to onClick, where the same tag picks the
        // authorization. Tags must be Strings, or the cast throws.
        for (int i = 0; i < channelLayout.getChildCount(); i++) {
            channelLayout.getChildAt(i).setOnClickListener(this);
            channelLayout.getChildAt(i).setVisibility(offered((String) channelLayout.getChildAt(i).getTag()) ? View.VISIBLE : View.GONE);
        }
        guest.setVisibility(offered("guest") ? View.VISIBLE : View.GONE);
        // The phone field's parent row and the login button are shown or hidden together,
        // depending on "mobi".
        int phoneVisibility = offered("mobi") ? View.VISIBLE : View.GONE;
        ((View) etAccount.getParent()).setVisibility(phoneVisibility);
        btnLogin.setVisibility(phoneVisibility);
        channelView = null;

        // The icon starts as the default avatar. Other code can change it through getUserIcon and
        // getImageLoader.
        imageLoader.setImage(ctx, userIcon, null);
        // A stored user is shown in a disabled field; the clear icon drops it. A mobile user
        // saved without its number is not shown: the typed number is tried with its token.
        if (userLocal != null && !TextUtils.isEmpty(userLocal.account)) {
            etAccount.setText(userLocal.account);
            etAccount.setEnabled(false);
        }
        // This call runs after btnLogin is bound, so the button gets the stored-user label when a
        // user is present and the get-code label when none is.
        setUserLocal(this, userLocal);
        return root;
    }

    @Override
    public void onClick(View v) {
        Activity act = getActivity();
        if (act == null) return;
        // Channel buttons are told apart by their tag.
        Object tag = v.getTag();
        if ("wxapp".equals(tag)) {
            weChatAuth(act);
            return;
        }
        if ("dyapp".equals(tag)) {
            douyinAuth(act);
            return;
        }
        int id = v.getId();
        if (id == ResourceUtil.getId(act, "merit_select_btn_login")) {
            loginClick(act, v);
        } else if (id == ResourceUtil.getId(act, "merit_select_btn_guest")) {
            // Making the guest button unclickable blocks a second guest request.
            // SelectLoginClickableCallback gets the button and this fragment.
            v.setClickable(false);
            CoreUtil.showLoading(act);
            AccountApi.networkWithCustomer(act, new SelectLoginClickableCallback(this, v));
        } else if (id == ResourceUtil.getId(act, "merit_select_tv_account")) {
            // Pushing onto the back stack lets the back link in AccountLoginFragment return here.
            showFragment(this, new AccountLoginFragment(), true);
        }
    }

    private void loginClick(Activity act, View v) {
        // A shown stored user of another channel logs in again with its token.
        if (!etAccount.isEnabled() && userLocal != null && !isMobileUser(userLocal)) {
            v.setEnabled(false);
            CoreUtil.showLoading(act);
            // The stored token is sent to networkWithCheckLogin, and SelectLoginChannelCallback
            // gets the button and this fragment.
            AccountApi.networkWithCheckLogin(act, userLocal.token, new SelectLoginChannelCallback(this, v));
            return;
        }
        String mobile = etAccount.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            MeritTool.toast(act, "请输入手机号", false);
            return;
        }
        // An empty number is checked before the format, each with its own toast, and neither case
        // sends a request.
        if (!MeritTool.isMobile(mobile)) {
            MeritTool.toast(act, "请输入正确的手机号", false);
            return;
        }
        // With a stored mobile user the number is tried with its token (a rejected token opens
        // the code page through SelectLoginVCodeCallback); otherwise the number gets an SMS code.
        if (userLocal != null && isMobileUser(userLocal) && !TextUtils.isEmpty(userLocal.token)) {
            v.setEnabled(false);
            CoreUtil.showLoading(act);
            AccountApi.networkWithPhoneLogin(act, mobile, userLocal.token, new SelectLoginVCodeCallback(this, v, mobile));
        } else {
            // Without a usable stored token, the code page is pushed onto the back stack; it sends
            // the SMS itself when its view is first created.
            showFragment(this, VCodeFragment.newInstance(mobile), true);
        }
    }

    /**
     * Whether the server's login ways (init's loginSets, stored as e.g. ["mobi","guest"]) name this
     * way; with no stored list every way is offered.
     */
    private static boolean offered(String way) {
        // KEY_LOGINSET is read fresh on every call, so each visibility decision uses the latest
        // stored list.
        String loginSets = SPUtils.getInstance().getString(NetWorkConst.KEY_LOGINSET);
        // The test is a substring match on the quoted name. For stored text ["mobi","guest"],
        // "mobi" searches for "\"mobi\"" and finds it, while "acpw" is not found, so account login
        // stays hidden.
        return TextUtils.isEmpty(loginSets) || loginSets.contains("\"" + way + "\"");
    }

    private static boolean isMobileUser(UserLocal user) {
        // LOGIN_TYPE_MOBILE is compared ignoring case and LOGIN_TYPE_MOBI exactly. Both calls run
        // on the constants, so a null channel gives false instead of throwing.
        return NetWorkConst.LOGIN_TYPE_MOBILE.equalsIgnoreCase(user.lastLoginChannel)
                || NetWorkConst.LOGIN_TYPE_MOBI.equals(user.lastLoginChannel);
    }

    /**
     * Asks WeChat for an auth code; the answer comes back through weChatAuthHandler.
     */
    private void weChatAuth(Activity act) {
        // The app id comes from the merit_wx_appid string resource and is registered again before
        // every request.
        String appId = act.getString(ResourceUtil.getStringId(act, "merit_wx_appid"));
        IWXAPI api = WXAPIFactory.createWXAPI(act, appId);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "merit_login";
        // A false result from sendReq only shows a toast; no state on this page changes.
        if (!api.sendReq(req)) {
            MeritTool.toast(act, "请先安装微信", false);
        }
    }

    /**
     * Asks Douyin for an auth code; the answer comes back through douyinAuthHandler.
     */
    private void douyinAuth(Activity act) {
        Authorization.Request request = new Authorization.Request();
        request.scope = "user_info";
        request.state = "merit_login";
        // A false result from authorize is handled the same way: a toast and no other change.
        if (!new DouYinOpenApi(act).authorize(request)) {
            MeritTool.toast(act, "请先安装抖音", false);
        }
    }

    /**
     * A stored user that logged in again with its token keeps it as the session, so the next
     * login opens the re-login screen.
     */
    private void keepStoredToken() {
        // A null userLocal or an empty token leaves the current kEYU_USER_TOKEN value untouched.
        if (userLocal != null && !TextUtils.isEmpty(userLocal.token)) {
            SPUtils.getInstance().put(NetWorkConst.kEYU_USER_TOKEN, userLocal.token);
        }
    }

    private void finishLogin() {
        Activity act = getActivity();
        // Finishing the host activity closes every page of the login flow at once. A detached
        // fragment does nothing.
        if (act != null) {
            act.finish();
        }
    }

    /**
     * These static accessors give the listener classes access to private state. They take the
     * fragment as a parameter and never check it for null.
     */
    public static UserLocal getLastLoginUser(SeleteLoginFragment fragment) {
        return fragment.userLocal;
    }

    /**
     * btnLogin is null before onCreateView, so an earlier call only stores the user; the label is
     * set when onCreateView calls this again.
     */
    public static UserLocal setUserLocal(SeleteLoginFragment fragment, UserLocal userLocal) {
        fragment.userLocal = userLocal;
        if (fragment.btnLogin != null) {
            fragment.btnLogin.setText(userLocal != null ? "登录" : "获取验证码");
        }
        return userLocal;
    }

    public static View getChannelView(SeleteLoginFragment fragment) {
        return fragment.channelView;
    }

    public static View setChannelView(SeleteLoginFragment fragment, View view) {
        fragment.channelView = view;
        return view;
    }

    public static ViewGroup getChannelLayout(SeleteLoginFragment fragment) {
        return fragment.channelLayout;
    }

    public static ImageView getUserIcon(SeleteLoginFragment fragment) {
        return fragment.userIcon;
    }

    public static ImageLoader getImageLoader(SeleteLoginFragment fragment) {
        return fragment.imageLoader;
    }

    /**
     * Replaces the content of merit_login_container in the host activity. commitAllowingStateLoss
     * lets this run from a network callback after state is saved, but the change is lost if the
     * activity is later restored.
     */
    public static void showFragment(SeleteLoginFragment fragment, Fragment target, boolean addToBackStack) {
        Activity act = fragment.getActivity();
        if (act == null) return;
        FragmentTransaction ft = act.getFragmentManager().beginTransaction()
                .replace(ResourceUtil.getId(act, "merit_login_container"), target);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Token re-login here and mobile login below keep the stored token as the session before
     * closing; the other success paths only close the screen.
     */
    public static void login(SeleteLoginFragment fragment) {
        fragment.keepStoredToken();
        fragment.finishLogin();
    }

    public static void onLoginSuccess(SeleteLoginFragment fragment) {
        fragment.finishLogin();
    }

    public static void onDouyinLoginSuccess(SeleteLoginFragment fragment) {
        fragment.finishLogin();
    }

    public static void onWeChatLoginSuccess(SeleteLoginFragment fragment) {
        fragment.finishLogin();
    }

    public static void onMobileLoginSuccess(SeleteLoginFragment fragment) {
        fragment.keepStoredToken();
        fragment.finishLogin();
    }

    /**
     * Sets the user icon: the default avatar for no url, otherwise the image at a local uri.
     */
    public static class ImageLoader {
        /**
         * A null context or view does nothing. A non-empty url is parsed as a URI and handed to
         * setImageURI, so it must name something the ImageView can open.
         */
        public void setImage(Context context, ImageView imageView, String url) {
            if (context == null || imageView == null) return;
            if (TextUtils.isEmpty(url)) {
                imageView.setImageResource(ResourceUtil.getDrawableId(context, "merit_login_avatar"));
            } else {
                imageView.setImageURI(Uri.parse(url));
            }
        }
    }
}
