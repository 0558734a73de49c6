/*
 * Hosts the SDK's help and account center in a WebView, in one of two modes picked in onCreate. If
 * the intent carries a "url" extra, that one page (or raw HTML) is shown; otherwise a tab menu is
 * built from AppConfig.menuConfig, and each tab loads a role-specific page. Pages call back
 * through the "account" JavaScript interface into handleWebviewCompeletedTask, which dispatches on
 * a command string to close the screen, log out, or write user data into SPUtils. The inner
 * clients track pageUrl, progress and title through the static getters. File-chooser and
 * permission callbacks are held in fields between the request and onActivityResult or
 * onRequestPermissionsResult. Views must be bound and the bridges registered in onCreate before
 * the first load.
 */
package com.belnevex.mtsdk.FAQ;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SPUtils;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.activity.MeritADReportActivity;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.helper.CustomJsBridge;
import com.belnevex.mtsdk.helper.Custom1JsBridge;
import com.belnevex.mtsdk.helper.FaqHandler;
import com.belnevex.mtsdk.helper.GmTaskCallback;
import com.belnevex.mtsdk.helper.KfCenterJsBridge;
import com.belnevex.mtsdk.helper.OpenSpeekDetailTask;
import com.belnevex.mtsdk.helper.PermissionDialogListener;
import com.belnevex.mtsdk.web.RoleUrls;
import com.belnevex.mtsdk.callbacks.MeritBoolCallback;
import com.belnevex.mtsdk.core.base.util.MeritResultUtil;
import com.belnevex.mtsdk.core.base.util.MeritUserManager;
import com.belnevex.mtsdk.core.base.util.ParserJsonUtils;
import com.belnevex.mtsdk.config.AppConfig;
import com.belnevex.mtsdk.requests.NetHostConst;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.out.MeritPtImp;
import com.belnevex.mtsdk.sdk.plugin.gm.GmManager;
import com.belnevex.mtsdk.sdk.widget.BadgeView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so every clickable view registered in onCreate is routed
 * through one onClick. That method tells them apart by ids resolved by name at runtime.
 */
public class MeritFaqActivity extends Activity implements View.OnClickListener {

    public TextView tvTitle, tvUid;
    public ImageView ivCopyUid;
    public LinearLayout llMenu;
    public WebView webView;
    public ProgressBar pbLoading;
    public WebSettings webSettings = null;
    public ImageView ivBack, ivClose, ivUser;
    /**
     * Both come from intent extras in onCreate. A non-empty mUrl selects single-page mode, and
     * actionName names the tab that is clicked automatically when the menu opens.
     */
    public String mUrl = null, actionName;
    /**
     * Set by requestStoragePermission and answered in onRequestPermissionsResult, so it must be
     * assigned before a permission request is made.
     */
    public MeritBoolCallback permissionCallback;
    public LinearLayout llAccount, llBbs, llGift, llKf, llCoupon, llArticle, llShare;
    public View rlMenuTop;
    /**
     * Counts taps on ivUser in onClick. The static setClickCount lets code outside this class
     * reset it.
     */
    public int clickCount = 0;
    /**
     * Created in onCreate only when there are unread items and the coupon tab is visible. It stays
     * null otherwise, which is why GetAllNotes checks it.
     */
    public BadgeView badgeView;
    /**
     * The page the web view last started to load; the account bridge answers only the SDK's own
     * pages (NetHostConst.SDKH5_URL) and calls made before any page has started.
     */
    public volatile String pageUrl;

    /**
     * Bound to the main looper, so its messages run on the UI thread. onClick posts messages 2 and
     * 3 to it, and onDestroy drops everything still queued.
     */
    public Handler mHandler = new FaqHandler(MeritFaqActivity.this, Looper.getMainLooper());

    /**
     * The static accessors below give the inner web clients and other holders of this activity
     * access to its views and state. This setter returns the value it just assigned.
     */
    public static int setClickCount(MeritFaqActivity mActivity, int count) {
        return mActivity.clickCount = count;
    }

    public static TextView getTitleView(MeritFaqActivity mActivity) {
        return mActivity.tvTitle;
    }

    public static Handler getHandler(MeritFaqActivity mActivity) {
        return mActivity.mHandler;
    }

    public static ProgressBar getProgressBar(MeritFaqActivity mActivity) {
        return mActivity.pbLoading;
    }

    public static LinearLayout getMenuLayout(MeritFaqActivity mActivity) {
        return mActivity.llMenu;
    }

    public static View getMenuTopView(MeritFaqActivity mActivity) {
        return mActivity.rlMenuTop;
    }

    public static String getUrl(MeritFaqActivity mActivity) {
        return mActivity.mUrl;
    }

    public static WebView getWebView(MeritFaqActivity mActivity) {
        return mActivity.webView;
    }

    /**
     * Registers three extra bridges under the page-visible names custom, kf_center and custom1,
     * each holding this activity. onCreate calls it before the first load, so the interfaces exist
     * when the first page runs its scripts.
     */
    public final void addJsInterfaces() {
        webView.addJavascriptInterface(new CustomJsBridge(MeritFaqActivity.this), "custom");
        webView.addJavascriptInterface(new KfCenterJsBridge(MeritFaqActivity.this), "kf_center");
        webView.addJavascriptInterface(new Custom1JsBridge(MeritFaqActivity.this), "custom1");
    }

    /**
     * Reached from page script as account.handleWebviewCompeletedTask(cmd, json), on the WebView's
     * JavaScript thread rather than the UI thread. cmd must not be null, because equals is called
     * on it; jsonobject is parsed only by the commands that need it.
     */
    @JavascriptInterface
    public void handleWebviewCompeletedTask(String cmd, String jsonobject) {
        Log.e(NetWorkConst.EYUTAG, "cmd = " + cmd);
        if (pageUrl != null && !pageUrl.startsWith(NetHostConst.SDKH5_URL)) {
            return;
        }
        if (cmd.equals("closeWebviewPage")) {
            finish();
        } else if (cmd.equals("GoToOtherUser")) {
            // Logs out through the SDK with no callback, then closes this screen.
            MeritPtImp.getInstance().logout(null, "");
            finish();
        } else if (cmd.equals("UseReceipts")) {
            try {
                // Expects an object such as {"url":"..."}. The parsed URL is opened with
                // ACTION_VIEW, and any failure is only logged: bad JSON, a missing key, or no
                // activity able to handle the intent.
                JSONObject jsonObject = new JSONObject(jsonobject);
                Uri issueUrl = Uri.parse(jsonObject.getString("url"));
                Intent intent = new Intent(Intent.ACTION_VIEW, issueUrl);
                startActivity(intent);
            } catch (Exception e) {
                Log.e(NetWorkConst.EYUTAG, "UseReceipts " + e.getMessage());
            }
        } else if (cmd.equals("GetAllNotes")) {
            if (badgeView != null) {
                // Page calls come on the web view's thread; the badge is hidden on the UI thread.
                final BadgeView badge = badgeView;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        badge.setVisibility(View.GONE);
                    }
                });
            }
            // Clears the count as well, so the next time this screen is created no coupon badge is
            // drawn, since onCreate adds it only when the count is above zero.
            AppConfig.getInstance().unreadCount = 0;
        } else if (cmd.equals("passwordModify")) {
            try {
                // Expects {"newPwd":"..."}. The stored user is saved again with the same id,
                // account, token and last login type read from SPUtils, with only the password
                // replaced. Bad JSON or a missing key skips the save.
                JSONObject jsonObject = new JSONObject(jsonobject);
                String password = jsonObject.getString("newPwd");
                MeritUserManager.saveUser(SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_ID), SPUtils.getInstance().getString(NetWorkConst.kEYU_ACCOUNT), SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_TOKEN), password, SPUtils.getInstance().getString(NetWorkConst.KSharedPreferences_LASTLOGINTYPE));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (cmd.equals("idCard")) {
            try {
                // Parsing first means only a valid JSON object is stored. It is stored in its
                // re-serialized form, not as the raw string that was received.
                JSONObject jsonObject = new JSONObject(jsonobject);
                SPUtils.getInstance().put(NetWorkConst.kEYU_IDCARD, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (cmd.equals("bindMobile")) {
            try {
                JSONObject jsonObject = new JSONObject(jsonobject);
                SPUtils.getInstance().put(NetWorkConst.kEYU_BINDINGINFO, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (cmd.equals("OpenSpeekDetail")) {
            // Posted to the web view's queue so the task runs on the UI thread and not on the
            // bridge thread.
            OpenSpeekDetailTask task = new OpenSpeekDetailTask(MeritFaqActivity.this, jsonobject);
            webView.post(task);
        } else if (cmd.equals("openQyServer")) {
            // Unlike OpenSpeekDetail, this call is made directly on the bridge thread.
            GmManager.openGm(this);
        } else {
            // Commands with no branch are only logged; nothing else happens.
            Log.e(NetWorkConst.EYUTAG, "当前方法为定义");
        }
    }

    @Override
    public void onClick(View v) {
        // Ids come from ResourceUtil by name instead of generated R constants, so each comparison
        // resolves the id again on every click.
        if (v.getId() == ResourceUtil.getId(MeritFaqActivity.this, "ivUser")) {
            // Hidden entry: the 12th tap opens MeritADReportActivity, and so does every tap after
            // it. Each tap cancels any pending message 2 and schedules a new one two seconds
            // later, so only a pause of at least two seconds lets message 2 run.
            clickCount++;
            if (clickCount >= 12) {
                startActivity(new Intent(MeritFaqActivity.this, MeritADReportActivity.class));
            }
            mHandler.removeMessages(2);
            mHandler.sendEmptyMessageDelayed(2, 2000);
        } else if (v.getId() == ResourceUtil.getId(MeritFaqActivity.this, "eyu_iv_close")) {
            finish();
        } else if (v.getId() == ResourceUtil.getId(MeritFaqActivity.this, "eyu_iv_back")) {
            // Back walks the page history first and closes the screen only when there is no
            // earlier page.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else if (v.getId() == ResourceUtil.getId(MeritFaqActivity.this, "llAccount")) {
            // Every tab branch follows the same steps: do nothing if the tab is already selected,
            // select it, deselect the other six, load its page, and post message 3 one second
            // later. The isSelected guard keeps a repeat tap from reloading the same page.
            if (!v.isSelected()) {
                setMenuItemsSelected(llAccount, true);
                setMenuItemsSelected(llBbs, false);
                setMenuItemsSelected(llCoupon, false);
                setMenuItemsSelected(llGift, false);
                setMenuItemsSelected(llKf, false);
                setMenuItemsSelected(llShare, false);
                setMenuItemsSelected(llArticle, false);
                webView.loadUrl(MeritTool.getH5url(this));
                mHandler.sendEmptyMessageDelayed(3, 1000);
            }
        } else if (v.getId() == ResourceUtil.getId(MeritFaqActivity.this, "llBbs")) {
            if (!v.isSelected()) {
                setMenuItemsSelected(llAccount, false);
                setMenuItemsSelected(llBbs, true);
                setMenuItemsSelected(llCoupon, false);
                setMenuItemsSelected(llGift, false);
                setMenuItemsSelected(llKf, false);
                setMenuItemsSelected(llShare, false);
                setMenuItemsSelected(llArticle, false);
                // The role name falls back to the stored account name when AppConfig.roleName is
                // empty, and the server id falls back to "1". For example, roleName "" and
                // serverId null build the forum URL from the account name and server "1".
                String roleName = SPUtils.getInstance().getString(NetWorkConst.kEYU_ACCOUNT);
                if (!TextUtils.isEmpty(AppConfig.getInstance().roleName)) {
                    roleName = AppConfig.getInstance().roleName;
                }
                String serverId = "1";
                if (!TextUtils.isEmpty(AppConfig.getInstance().serverId)) {
                    serverId = AppConfig.getInstance().serverId;
                }
                String bbsUrl = RoleUrls.getRoleUrl(this, SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_ID), roleName, RoleUrls.bbsType, serverId);
                webView.loadUrl(bbsUrl);
                mHandler.sendEmptyMessageDelayed(3, 1000);
            }
        } else if (v.getId() == ResourceUtil.getId(MeritFaqActivity.this, "llGift")) {
            if (!v.isSelected()) {
                setMenuItemsSelected(llAccount, false);
                setMenuItemsSelected(llBbs, false);
                setMenuItemsSelected(llCoupon, false);
                setMenuItemsSelected(llGift, true);
                setMenuItemsSelected(llKf, false);
                setMenuItemsSelected(llShare, false);
                setMenuItemsSelected(llArticle, false);
                String roleName = SPUtils.getInstance().getString(NetWorkConst.kEYU_ACCOUNT);
                if (!TextUtils.isEmpty(AppConfig.getInstance().roleName)) {
                    roleName = AppConfig.getInstance().roleName;
                }
                String serverId = "1";
                if (!TextUtils.isEmpty(AppConfig.getInstance().serverId)) {
                    serverId = AppConfig.getInstance().serverId;
                }
                String giveGiftUrl = RoleUrls.getRoleUrl(this, SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_ID), roleName, RoleUrls.giftType, serverId);
                webView.loadUrl(giveGiftUrl);
                mHandler.sendEmptyMessageDelayed(3, 1000);
            }
        } else if (v.getId() == ResourceUtil.getId(MeritFaqActivity.this, "llKf")) {
            if (!v.isSelected()) {
                setMenuItemsSelected(llAccount, false);
                setMenuItemsSelected(llBbs, false);
                setMenuItemsSelected(llCoupon, false);
                setMenuItemsSelected(llGift, false);
                setMenuItemsSelected(llKf, true);
                setMenuItemsSelected(llShare, false);
                setMenuItemsSelected(llArticle, false);
                // The service tab loads no URL here. It hands off to GmManager with a
                // GmTaskCallback bound to this activity.
                GmManager.openGmTask(this, new GmTaskCallback(this));
            }
        } else if (v.getId() == ResourceUtil.getId(MeritFaqActivity.this, "llShare")) {
            if (!v.isSelected()) {
                setMenuItemsSelected(llAccount, false);
                setMenuItemsSelected(llBbs, false);
                setMenuItemsSelected(llGift, false);
                setMenuItemsSelected(llKf, false);
                setMenuItemsSelected(llCoupon, false);
                setMenuItemsSelected(llShare, true);
                setMenuItemsSelected(llArticle, false);
                // shareUrl is set only in onCreate, when the menu config enables share; otherwise
                // it keeps its initial empty string.
                webView.loadUrl(shareUrl);
                mHandler.sendEmptyMessageDelayed(3, 1000);
            }
        } else if (v.getId() == ResourceUtil.getId(MeritFaqActivity.this, "llCoupon")) {
            if (!v.isSelected()) {
                setMenuItemsSelected(llAccount, false);
                setMenuItemsSelected(llBbs, false);
                setMenuItemsSelected(llGift, false);
                setMenuItemsSelected(llKf, false);
                setMenuItemsSelected(llShare, false);
                setMenuItemsSelected(llCoupon, true);
                setMenuItemsSelected(llArticle, false);
                String roleName = SPUtils.getInstance().getString(NetWorkConst.kEYU_ACCOUNT);
                if (!TextUtils.isEmpty(AppConfig.getInstance().roleName)) {
                    roleName = AppConfig.getInstance().roleName;
                }
                String serverId = "1";
                if (!TextUtils.isEmpty(AppConfig.getInstance().serverId)) {
                    serverId = AppConfig.getInstance().serverId;
                }
                String cpUrl = RoleUrls.getRoleUrl(this, SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_ID), roleName, RoleUrls.couponType, serverId);
                webView.loadUrl(cpUrl);
                mHandler.sendEmptyMessageDelayed(3, 1000);
            }
        } else if (v.getId() == ResourceUtil.getId(MeritFaqActivity.this, "llArticle")) {
            if (!v.isSelected()) {
                setMenuItemsSelected(llAccount, false);
                setMenuItemsSelected(llBbs, false);
                setMenuItemsSelected(llGift, false);
                setMenuItemsSelected(llKf, false);
                setMenuItemsSelected(llShare, false);
                setMenuItemsSelected(llCoupon, false);
                setMenuItemsSelected(llArticle, true);
                String roleName = SPUtils.getInstance().getString(NetWorkConst.kEYU_ACCOUNT);
                if (!TextUtils.isEmpty(AppConfig.getInstance().roleName)) {
                    roleName = AppConfig.getInstance().roleName;
                }
                String serverId = "1";
                if (!TextUtils.isEmpty(AppConfig.getInstance().serverId)) {
                    serverId = AppConfig.getInstance().serverId;
                }
                String articleUrl = RoleUrls.getRoleUrl(this, SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_ID), roleName, RoleUrls.articleType, serverId);
                webView.loadUrl(articleUrl);
                mHandler.sendEmptyMessageDelayed(3, 1000);
            }
        } else if (v.getId() == ResourceUtil.getId(MeritFaqActivity.this, "tvUid") || v.getId() == ResourceUtil.getId(MeritFaqActivity.this, "ivCopyUid")) {
            try {
                // Copies the login name, not the text of the UID label, to the clipboard. The
                // toast reports success or failure, and any exception, such as a missing clipboard
                // service, leads to the failure toast.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", MeritTool.getUserLoginName());
                cm.setPrimaryClip(mClipData);
                MeritTool.toast(this, "复制UID成功", false);
            } catch (Exception e) {
                MeritTool.toast(this, "复制UID失败", false);
            }
        }
    }

    @Override
    @JavascriptInterface
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id are looked up by resource name, so the layout must define
        // each name used below.
        setContentView(ResourceUtil.getLayoutId(MeritFaqActivity.this, "merit_activity_faq"));
        rlMenuTop = findViewById(ResourceUtil.getId(MeritFaqActivity.this, "rlMenuTop"));
        webView = (WebView) findViewById(ResourceUtil.getId(MeritFaqActivity.this, "myEyuWebView"));
        ivBack = (ImageView) findViewById(ResourceUtil.getId(MeritFaqActivity.this, "eyu_iv_back"));
        ivClose = (ImageView) findViewById(ResourceUtil.getId(MeritFaqActivity.this, "eyu_iv_close"));
        tvTitle = (TextView) findViewById(ResourceUtil.getId(MeritFaqActivity.this, "eyu_center_title"));
        ivCopyUid = (ImageView) findViewById(ResourceUtil.getId(MeritFaqActivity.this, "ivCopyUid"));
        llAccount = (LinearLayout) findViewById(ResourceUtil.getId(MeritFaqActivity.this, "llAccount"));
        llBbs = (LinearLayout) findViewById(ResourceUtil.getId(MeritFaqActivity.this, "llBbs"));
        llGift = (LinearLayout) findViewById(ResourceUtil.getId(MeritFaqActivity.this, "llGift"));
        llKf = (LinearLayout) findViewById(ResourceUtil.getId(MeritFaqActivity.this, "llKf"));
        llCoupon = (LinearLayout) findViewById(ResourceUtil.getId(MeritFaqActivity.this, "llCoupon"));
        llMenu = (LinearLayout) findViewById(ResourceUtil.getId(MeritFaqActivity.this, "llMenu"));
        pbLoading = (ProgressBar) findViewById(ResourceUtil.getId(MeritFaqActivity.this, "pbLoading"));
        tvUid = (TextView) findViewById(ResourceUtil.getId(MeritFaqActivity.this, "tvUid"));
        ivUser = (ImageView) findViewById(ResourceUtil.getId(MeritFaqActivity.this, "ivUser"));
        llGift = (LinearLayout) findViewById(ResourceUtil.getId(MeritFaqActivity.this, "llGift"));
        llKf = (LinearLayout) findViewById(ResourceUtil.getId(MeritFaqActivity.this, "llKf"));
        llShare = (LinearLayout) findViewById(ResourceUtil.getId(MeritFaqActivity.this, "llShare"));
        llArticle = (LinearLayout) findViewById(ResourceUtil.getId(MeritFaqActivity.this, "llArticle"));
        llAccount.setOnClickListener(this);
        llBbs.setOnClickListener(this);
        llGift.setOnClickListener(this);
        llKf.setOnClickListener(this);
        llCoupon.setOnClickListener(this);
        llArticle.setOnClickListener(this);
        tvUid.setOnClickListener(this);
        ivCopyUid.setOnClickListener(this);
        // The title stays blank until FaqChromeClient.onReceivedTitle fills it from the loaded
        // page.
        tvTitle.setText("");
        ivBack.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivUser.setOnClickListener(this);
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("url");
        actionName = intent.getStringExtra("actionName");
        // JavaScript is turned on because the bridges depend on it. LOAD_NO_CACHE makes every tab
        // switch fetch its page fresh, and the wide-viewport and overview settings fit the page to
        // the screen width with zoom disabled.
        webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The clients, download listener and interfaces are all attached before any load call
        // below, so even the first page gets progress, title and bridge handling.
        webView.setWebChromeClient(new FaqChromeClient());
        webView.setDownloadListener(new FaqDownloadListener());
        addJsInterfaces();
        // Exposes this activity to page script under the name account, which is how page script
        // reaches handleWebviewCompeletedTask.
        webView.addJavascriptInterface(this, "account");
        webView.setWebViewClient(new FaqWebViewClient());
        // The menu is hidden by default and shown again only in the menu branch below.
        llMenu.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mUrl)) {
            tvTitle.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.VISIBLE);
            Log.e(NetWorkConst.EYUTAG, "faq onCreate : " + mUrl);
            // A value starting with http or file is loaded as a URL; anything else is rendered as
            // HTML markup with no base URL. For example, "<p>hi</p>" is shown as a paragraph.
            if (mUrl.startsWith("http") || mUrl.startsWith("file")) {
                webView.loadUrl(mUrl);
            } else {
                webView.loadDataWithBaseURL(null, mUrl, "text/html", "UTF-8", null);
            }
            // A URL ending exactly in is_app=1 runs the OpenSpeekDetail command at once, with the
            // JSON string "open" as its payload, while the page is still loading.
            if (mUrl.endsWith("is_app=1")) {
                handleWebviewCompeletedTask("OpenSpeekDetail", "\"open\"");
            }
        } else {
            ivBack.setVisibility(View.INVISIBLE);
            tvTitle.setVisibility(View.INVISIBLE);
            llMenu.setVisibility(View.VISIBLE);
            if (tvUid != null) {
                // Shows the same login name that a tap on the UID label or its copy icon puts on
                // the clipboard.
                tvUid.setText("UID:" + MeritTool.getUserLoginName());
            }
            try {
                // menuConfig is a JSON array of objects like {"type":"gift","enable":1}. For each
                // item with type and enable equal to 1, the matching tab is made visible. For
                // example, [{"type":"gift","enable":1},{"type":"bbs","enable":0}] shows only the
                // gift tab. An item without enable makes getInt throw, and the empty catch then
                // silently ends the loop, keeping only the tabs shown before that item.
                if (!TextUtils.isEmpty(AppConfig.getInstance().menuConfig)) {
                    JSONArray jsonArray = new JSONArray(AppConfig.getInstance().menuConfig);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            if (ParserJsonUtils.hasAndNotNull(item, "type")) {
                                String type = item.getString("type");
                                int enable = item.getInt("enable");
                                if (enable == 1) {
                                    if ("account".equals(type)) {
                                        llAccount.setVisibility(View.VISIBLE);
                                    } else if ("gift".equals(type)) {
                                        llGift.setVisibility(View.VISIBLE);
                                    } else if ("coupon".equals(type)) {
                                        llCoupon.setVisibility(View.VISIBLE);
                                    } else if ("article".equals(type)) {
                                        llArticle.setVisibility(View.VISIBLE);
                                    } else if ("gm".equals(type)) {
                                        llKf.setVisibility(View.VISIBLE);
                                    } else if ("bbs".equals(type)) {
                                        llBbs.setVisibility(View.VISIBLE);
                                    } else if ("share".equals(type)) {
                                        // The share tab gets its click listener only here. It is
                                        // shown only when a non-empty share page URL is stored
                                        // under KEY_SHARE_PAGE.
                                        if (llShare != null) {
                                            llShare.setOnClickListener(this);
                                            shareUrl = SPUtils.getInstance().getString(NetWorkConst.KEY_SHARE_PAGE, "");
                                            if (!TextUtils.isEmpty(shareUrl)) {
                                                llShare.setVisibility(View.VISIBLE);
                                            } else {
                                                llShare.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception exception) {
            }
            // Placed after the config loop because the badge needs the coupon tab to be visible
            // already.
            if (AppConfig.getInstance().unreadCount > 0 && llCoupon.getVisibility() == View.VISIBLE) {
                badgeView = new BadgeView(MeritFaqActivity.this, llCoupon);
                badgeView.setViewRedPoint(1, false);
            }
            // The initial tab is chosen by a simulated click, which runs the matching onClick
            // branch. Both "msg" and "bbs" open the forum tab. A null or unknown actionName
            // selects no tab, so the web view stays empty until the user taps one.
            if ("account".equals(actionName)) {
                llAccount.performClick();
            } else if ("gift".equals(actionName)) {
                llGift.performClick();
            } else if ("msg".equals(actionName)) {
                llBbs.performClick();
            } else if ("gm".equals(actionName)) {
                llKf.performClick();
            } else if ("coupon".equals(actionName)) {
                llCoupon.performClick();
            } else if ("article".equals(actionName)) {
                llArticle.performClick();
            } else if ("bbs".equals(actionName)) {
                llBbs.performClick();
            } else if ("share".equals(actionName)) {
                llShare.performClick();
            }
        }
        tvTitle.setOnClickListener(MeritFaqActivity.this);
    }

    /**
     * Records the page being loaded for the bridge's origin check and controls the loading
     * indicator.
     */
    private class FaqWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Set on every page start, including redirects inside the web view, so the check in
            // handleWebviewCompeletedTask always compares against the most recently started page.
            pageUrl = url;
            // Shown at each page start; FaqChromeClient hides it again when progress reaches 100.
            if (getProgressBar(MeritFaqActivity.this) != null) {
                getProgressBar(MeritFaqActivity.this).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error cancels the load, so a page with an invalid certificate is
            // never shown.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("shouldOverride", "url:" + url);
            // Only logs the URL; returning the default result leaves navigation to the WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private class FaqDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            try {
                // Downloads are not saved here. The URL is handed to whichever app handles
                // ACTION_VIEW, and the error is only logged if no app can.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                Log.e(NetWorkConst.EYUTAG, "onDownloadStart  " + e.getMessage());
            }
        }
    }

    /**
     * Request code 100 marks the single-URI chooser; onShowFileChooser uses request code 2, and
     * onActivityResult separates the two by these codes.
     */
    final public int fileChooserRequestCode = 100;
    /**
     * Each callback holds the page's pending file request until onActivityResult answers it.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public ValueCallback<Uri> fileCallback;
    /**
     * Filled in onCreate from SPUtils when the share tab is enabled, and loaded by the share tab's
     * click.
     */
    public String shareUrl = "";

    class FaqChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress goes from 0 to 100; at 100 the bar is hidden, which undoes the show done in
            // onPageStarted.
            if (getProgressBar(MeritFaqActivity.this) != null) {
                getProgressBar(MeritFaqActivity.this).setProgress(newProgress);
            }
            if (newProgress == 100 && getProgressBar(MeritFaqActivity.this) != null) {
                getProgressBar(MeritFaqActivity.this).setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            if (getTitleView(MeritFaqActivity.this) != null) {
                // The page's document title replaces the header text, which onCreate cleared to
                // blank.
                getTitleView(MeritFaqActivity.this).setText(title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true makes the WebView wait for filePathCallback, so onActivityResult must
            // answer it under request code 2. The chooser offers only openable images.
            MeritFaqActivity.this.filePathCallback = filePathCallback;
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            startActivityForResult(chooserIntent, 2);
            return true;
        }

        /**
         * Not an override of a WebChromeClient method. It forwards to the activity's single-URI
         * chooser, which uses request code 100.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            MeritFaqActivity.openFileChooser(MeritFaqActivity.this, uploadMsg);
        }
    }

    /**
     * Static forwarders that let code holding this activity start the chooser or the permission
     * request.
     */
    public static void openFileChooser(MeritFaqActivity mActivity, ValueCallback valueCallback) {
        mActivity.openFileChooser(valueCallback);
    }

    public static void requestStoragePermission(MeritFaqActivity mActivity, MeritBoolCallback callback) {
        mActivity.requestStoragePermission(callback);
    }

    /**
     * Stores the callback, then asks for storage permission. If the user denied it before and a
     * rationale should be shown, a dialog with PermissionDialogListener appears first; otherwise
     * the system request uses PERMISSION_CODE_OF_SD. If permission is already granted, the page's
     * openFile(true) is called directly and the callback is not used.
     */
    public final void requestStoragePermission(MeritBoolCallback callback) {
        this.permissionCallback = callback;
        if (ContextCompat.checkSelfPermission(MeritFaqActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // no permission
            if (ActivityCompat.shouldShowRequestPermissionRationale(MeritFaqActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(MeritFaqActivity.this).setMessage("获取相册权限").setPositiveButton("确定", new PermissionDialogListener(MeritFaqActivity.this)).show();
            } else {
                ActivityCompat.requestPermissions(MeritFaqActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, NetWorkConst.PERMISSION_CODE_OF_SD);
            }
        } else {
            // has permission
            webView.loadUrl("javascript:openFile(" + true + ")");
        }
    }

    public final void openFileChooser(ValueCallback<Uri> valueCallback) {
        fileCallback = valueCallback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // The chooser result comes back to onActivityResult under fileChooserRequestCode.
        startActivityForResult(Intent.createChooser(i, "File Chooser"), fileChooserRequestCode);
    }

    /**
     * 请求回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == fileChooserRequestCode) {
            if (null == this.fileCallback) {
                return;
            }

            // A URI is passed only for RESULT_OK with an intent. A cancel that still returns an
            // intent delivers null and clears the callback.
            Uri result = (null == intent || resultCode != RESULT_OK) ? null : intent.getData();
            if (null == intent) {
                this.fileCallback.onReceiveValue(null);
                return;
            }
            this.fileCallback.onReceiveValue(result);
            this.fileCallback = null;
        } else if (requestCode == 2) {
            if (null == this.filePathCallback) {
                return;
            }
            Uri result = (null == intent || resultCode != RESULT_OK) ? null : intent.getData();
            if (null == intent) {
                this.filePathCallback.onReceiveValue(null);
                return;
            }
            if (null != result) {
                this.filePathCallback.onReceiveValue(new Uri[]{result});
            } else {
                this.filePathCallback.onReceiveValue(null);
            }
            this.filePathCallback = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the caller once that the screen closed, with the result JSON built from code 1 and
        // "SUCCESS". The field is then cleared so a later destroy does not report again.
        if (AppConfig.getInstance().closeCallback != null) {
            AppConfig.getInstance().closeCallback.EyuApiSuccessCallBack(MeritResultUtil.eyuRhJson(1, "SUCCESS"));
            AppConfig.getInstance().closeCallback = null;
        }
        if (mHandler != null) {
            // Drops pending messages 2 and 3 so none of them reach views after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            // The child views are removed and the WebView is destroyed and set to null. The null
            // checks elsewhere, such as in the back button branch, depend on that.
            webView.removeAllViews();
            webView.destroy();//销毁webview
            webView = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request code is handled. A grant reports true to the stored callback; a
        // denial reports false.
        if (requestCode == NetWorkConst.PERMISSION_CODE_OF_SD) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e(NetWorkConst.EYUTAG, "读取相册权限已经申请成功");
                permissionCallback.EyuBoolSuccessCallBack(true);
            } else {
                permissionCallback.EyuBoolFailCallBack(false);
                // When no rationale should be shown after a denial, the user has blocked the
                // request, so a toast says so; otherwise nothing more is shown.
                if (ActivityCompat.shouldShowRequestPermissionRationale(MeritFaqActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                } else {
                    Toast.makeText(MeritFaqActivity.this, "Read album permissions have been banned", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Null-safe, so tabs that are missing from the layout are skipped. The group is marked
     * selected, and only its direct TextView children are recolored, using the colors named
     * c_FFFFFF when selected and c_000000 when not; nested TextViews keep their color.
     */
    public final void setMenuItemsSelected(ViewGroup menuLl, boolean selected) {
        if (menuLl == null) {
            return;
        }
        menuLl.setSelected(selected);
        for (int i = 0; i < menuLl.getChildCount(); ++i) {
            View childView = menuLl.getChildAt(i);
            if (childView instanceof TextView) {
                if (selected) {
                    ((TextView) childView).setTextColor(getResources().getColor(ResourceUtil.getColorId(MeritFaqActivity.this, "c_FFFFFF")));
                } else {
                    ((TextView) childView).setTextColor(getResources().getColor(ResourceUtil.getColorId(MeritFaqActivity.this, "c_000000")));
                }
            }
        }
    }
}
