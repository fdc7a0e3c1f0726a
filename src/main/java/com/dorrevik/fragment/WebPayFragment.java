/*
 * Hosts a payment web page in a WebView and routes what the page does to native payment flows and
 * to the host's pay listener. onCreateView builds the start URL from the arguments and wires the
 * handler and WebView once. PayWebViewClient then watches navigations: result URLs schedule a
 * delayed report, channel URLs ending in client.do or sign.do are fetched with Volley and handed
 * to listener classes, and other links load in place. Each channel has an in-progress flag that
 * blocks duplicate requests until a listener or error path clears it. Broadcasts, activity results
 * and listeners all converge on handlePayResult.
 */
package com.dorrevik.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorrevik.download.FilePathResolver;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.dialog2.ConfirmCancelDialog;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;
import com.dorrevik.util.AndroidBug5497Workaround;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.wepayplugin.nfcstd.WepayPlugin;

import java.io.File;

public class WebPayFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These are the result tags accepted by handlePayResult; only SUCCESS is reported as code
     * 2000, while FAILED and CANCEL are both reported as 2001.
     */
    private static final String RESULT_SUCCESS = "SUCCESS";
    private static final String RESULT_FAILED = "FAILED";
    private static final String RESULT_CANCEL = "CANCEL";
    private static final String PACKAGE_NAME = "com.dorrevik";
    private View mRootView;
    private UserTO mUserTO;
    private View mTitleBackButton;
    private View mBackButton;
    /**
     * Package-private so DomStorageEnabler and PayUrlResponseListener can reach it.
     */
    WebView webView;
    private TextView mTitleText;
    /**
     * Set when a success URL or success result is seen; while it is false, the back paths ask for
     * cancel confirmation instead of leaving.
     */
    boolean payFinished;
    private static final int POSITION_MONEY = 1;
    private WebViewClient webViewClient;
    private float money;
    private String productName;
    private String body;
    /**
     * Sent with code 2000 on success; for position 111 it equals orderNo.
     */
    String transNo;
    private String transExt;
    private String zoneId;
    private String zoneName;
    private String roleId;
    private String roleName;
    private String orderNo;
    /**
     * Per-channel guards: each is set just before its Volley request is queued and cleared by that
     * request's error listener or by its success-side listener or static helper.
     */
    boolean alipayInProgress;
    boolean upmpInProgress;
    boolean nfcInProgress;
    boolean wxPayInProgress;
    boolean agreementInProgress;
    private static final String RESP_CODE_SUCCESS = "00";
    private String url;
    /**
     * Built in initHandler around PayResultCallback, so messages with what 1 are parsed as pay
     * results; it also delays the result reports posted by PayWebViewClient.
     */
    Handler handler;

    private static final int REQUEST_FILE_CHOOSER = 13520;
    /**
     * Pending WebView file-chooser callbacks, stored by FileChooserChromeClient and answered and
     * then nulled in onActivityResult.
     */
    ValueCallback<Uri> filePathCallback;
    ValueCallback<Uri[]> filePathCallbacks;

    public WebPayFragment() {
        alipayInProgress = false;
        payFinished = false;
        wxPayInProgress = false;
        upmpInProgress = false;
        nfcInProgress = false;
        agreementInProgress = false;
        payFinished = false;
    }

    /**
     * Listens for the agreement-payment result broadcast registered in onCreate. KEY_DATA true
     * reports success and closes the page; false reports failure without closing and runs the
     * page's agreementPayFail() script.
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean r = intent.getBooleanExtra("KEY_DATA", false);
            if (r) {
                handlePayResult(activity, RESULT_SUCCESS, true);
            } else {
                handlePayResult(activity, RESULT_FAILED, false);
                webView.loadUrl("javascript:agreementPayFail()");

            }
        }
    };

    /**
     * Created in onCreate when still null and released in onDestroy.
     */
    WechatPayPlugin wechatPayPlugin = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration pairs with the unregister in onDestroy; both use the inherited
        // activity field, so it must be set before onCreate.
        activity.registerReceiver(payResultReceiver, new IntentFilter("com.dorrevik.action.alipay_agreement_result"));
        if (wechatPayPlugin == null) {
            wechatPayPlugin = WechatPayPlugin.getInstance().init(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        activity.unregisterReceiver(payResultReceiver);
        if(wechatPayPlugin!=null){
            wechatPayPlugin.onActivityDestroy();
        }
        super.onDestroy();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        mUserTO = Util.getUserTO(activity);
        // The view and URL are built only on the first call; later calls reuse mRootView and do
        // not reread the arguments.
        if (mRootView == null) {
            mRootView = LayoutInflater.from(getActivity()).inflate(ResourceLookup.LayoutRes.dcnWebPay, null);
            // Position 1 builds a recharge URL from amount, product and role fields; 111 builds an
            // order-pay URL from KEY_ORDER_NO; any other value leaves url and transNo unset.
            int position = bundle.getInt("KEY_POSITION");
            if (position == 1) {
                money = bundle.getFloat("KEY_MONEY");
                productName = bundle.getString("KEY_PRDUCTNAME");
                body = bundle.getString("KEY_BODY");
                transNo = bundle.getString("KEY_TRANS_NO");
                transExt = bundle.getString("KEY_TRANS_EXT");
                zoneId = bundle.getString("KEY_TRANS_ZONEID");
                zoneName = bundle.getString("KEY_TRANS_ZONENAME");
                roleId = bundle.getString("KEY_TRANS_ROLEID");
                roleName = bundle.getString("KEY_TRANS_ROLENAME");
                url = RequestUrls.getRechargeUrl(activity, mUserTO.getUserId(), mUserTO.getToken(),
                        money, body, productName, transNo, mUserTO.getUserName(),
                        transExt, zoneId, zoneName, roleId, roleName);
            } else if (position == 111) {
                orderNo = bundle.getString("KEY_ORDER_NO");
                transNo = orderNo;
                url = RequestUrls.getOrderPayUrl(activity, mUserTO.getUserId(), mUserTO.getToken(),
                        mUserTO.getUserName(), orderNo);
            }
            // The handler must exist before initView loads the page, because PayWebViewClient
            // posts to it.
            initHandler();
            initView();
        }
        AndroidBug5497Workaround.assistActivity(getActivity());
        // A reused root view can still be attached to an earlier container; detaching it avoids
        // the child-already-has-a-parent error when it is returned again.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    /**
     * Wires the title and back buttons, then configures the WebView and finally loads url. The
     * settings turn JavaScript and file access on, turn saved passwords and form data off, and add
     * DOM storage, the file-chooser chrome client, PayWebViewClient and the android bridge.
     */
    private void initView() {
        mTitleBackButton = mRootView.findViewById(ResourceLookup.IdRes.dcnTitleBack);
        mTitleBackButton.setOnClickListener(this);
        mBackButton = mRootView.findViewById(ResourceLookup.IdRes.dcnBack);
        mBackButton.setOnClickListener(this);
        webView = (WebView) mRootView.findViewById(ResourceLookup.IdRes.dcnWebview);
        mTitleText = (TextView) mRootView.findViewById(ResourceLookup.IdRes.dcnTitleText);
        mTitleText.setText(activity.getString(ResourceLookup.StringRes.dcnPayTitle));
        payFinished = false;
        String str = "mUrl = " + url;
        webViewClient = new PayWebViewClient();
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(true);
        @SuppressLint("SetJavaScriptEnabled")
        boolean b = true;
        webView.getSettings().setJavaScriptEnabled(b);
        webView.getSettings().setBuiltInZoomControls(false);
        // API level 7 is the first with the DOM storage setting.
        if (Build.VERSION.SDK_INT >= 7) {
            enableDomStorage();

        }
        webView.setWebChromeClient(new FileChooserChromeClient(this));
        webView.setWebViewClient(webViewClient);
        webView.requestFocus();
        // The bridge is added before the first load so the start page sees it; updateBridge adds
        // or removes it on later navigations.
        webView.addJavascriptInterface(new UcenterRechargeBridge(this), "android");
        webView.loadUrl(url);
        if (Util.checkNet(activity)) ;
    }

    @Override
    public final boolean onBackPressed() {
        String str = "onBackPressed mIsPayFinished = " + payFinished;
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (!payFinished) {
            showCancelDialog();
            return true;
        }
        return false;
    }

    /**
     * Confirming reports CANCEL (code 2001 if a listener exists) and then closes the page; the
     * dialog width comes from Util.getInt(activity, 440).
     */
    private void showCancelDialog() {
        ConfirmCancelDialog cancelDialog = new ConfirmCancelDialog(getActivity(), ResourceLookup.StyleRes.dcnDialog);
        cancelDialog.setConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                handlePayResult(activity, RESULT_CANCEL, false);
                dialog.dismiss();
                closePayment();
            }
        });
        WindowManager.LayoutParams lp = cancelDialog.getWindow().getAttributes();
        lp.width = Util.getInt(activity, 440);
        cancelDialog.getWindow().setAttributes(lp);
        showDialog(cancelDialog, ConfirmCancelDialog.class.getName());
    }

    private void initHandler() {
        handler = new Handler(new PayResultCallback(this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceLookup.IdRes.dcnTitleBack) {
            if (!payFinished) {
                showCancelDialog();

            } else {
                closePayment();
            }
        } else if (id == ResourceLookup.IdRes.dcnBack) {
            if (!payFinished) {
                showCancelDialog();
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                closePayment();
            }
        }
    }

    /**
     * DomStorageEnabler reads webView, so this must run after webView is found.
     */
    private void enableDomStorage() {
        new DomStorageEnabler(this).enable();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webViewClient = new PayWebViewClient();
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(true);

        boolean jsEnabled = true;
        webView.getSettings().setJavaScriptEnabled(jsEnabled);
        webView.getSettings().setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            enableDomStorage();
        }
        webView.setWebChromeClient(new FileChooserChromeClient(this));
        webView.setWebViewClient(webViewClient);
        webView.requestFocus();

        webView.addJavascriptInterface(new UcenterRechargeBridge(this), "android");
        webView.loadUrl(url);
        if (Util.checkNet(activity)) {

        }
    }

    /**
     * Classifies each navigation by URL substring, in this order: result URLs, then
     * payment-channel URLs that are fetched natively, then everything else, which is loaded in
     * this WebView.
     */
    private final class PayWebViewClient extends WebViewClient {
        public PayWebViewClient() {
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            // These three callback pages mean success: payFinished is set now and the SUCCESS
            // report is posted 3 seconds later, which also closes the page when a listener exists.
            if (url.contains("pay-callback.example:7011/pay/callback")
                    || url.contains("wapcashier.alipay.com/cashier/asyn_payment_result.htm")
                    || url.contains("www.mo9.com.cn/gateway/wap_gateway.shtml?m=showPayResult")) {
                payFinished = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        handlePayResult(activity, RESULT_SUCCESS, true);
                    }
                }, 3000L);
            }
            // code=1 is treated like the callback pages. code=0 posts FAILED after 3 seconds
            // without touching payFinished, and handlePayResult ignores closeFragment on that
            // branch.
            if (url.contains("/order/getResult.do?code=1")) {
                payFinished = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        handlePayResult(activity, RESULT_SUCCESS, true);
                    }
                }, 3000L);
            } else if (url.contains("/order/getResult.do?code=0")) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        handlePayResult(activity, RESULT_FAILED, true);
                    }
                }, 3000L);
            }
            // Result URLs also reach these checks. Each channel URL shows progress and returns its
            // request method's result, which is always true, so WebView never loads that URL and
            // updateBridge is skipped.
            if (url.contains("alipayclient.do")) {
                showProgress(activity.getString(ResourceLookup.StringRes.dcnLoading), null);
                return requestAlipayPay(activity, url);
            }
            if (url.contains("upmpclient.do")) {
                showProgress(activity.getString(ResourceLookup.StringRes.dcnLoading), null);
                return requestUpmpPay(activity, url);
            }
            if (url.contains("nfcclient.do")) {
                showProgress(activity.getString(ResourceLookup.StringRes.dcnLoading), null);
                return requestNfcPay(activity, url);
            }
            if (url.contains("wxNowPayclient.do")) {
                showProgress(activity.getString(ResourceLookup.StringRes.dcnLoading), null);
                return requestWxPay(activity, url);
            }
            if (url.contains("alipayagreementsign.do")) {
                showProgress(activity.getString(ResourceLookup.StringRes.dcnLoading), null);
                return requestAgreementPay(activity, url);
            }
            // Other URLs are loaded explicitly after the bridge is adjusted for their host;
            // returning true stops WebView from loading them a second time.
            updateBridge(view, url);
            view.loadUrl(url);
            return true;
        }

        @Override
        public final void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            StringBuilder sb = new StringBuilder();
            sb.append("[description:").append(description).append("] ");
            sb.append("[errorCode:").append(errorCode).append("] ");
            sb.append("[failingUrl:").append(failingUrl).append("]");
            handlePayResult(activity, RESULT_FAILED, false);
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // This also covers loads started by loadUrl, which do not pass through
            // shouldOverrideUrlLoading.
            updateBridge(view, url);
            showProgress(activity.getString(ResourceLookup.StringRes.dcnLoading), null);
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissProgress();
            CookieSyncManager.getInstance().sync();
            // On pages from the start URL's host, the page's body text is passed to
            // android.onResult through the bridge.
            if (isTrustedHost(url)) {
                webView.loadUrl("javascript:android.onResult(document.body.innerText);");
            }
            // The lower back button is shown only when there is history to go back to.
            if (mBackButton != null) {
                mBackButton.setVisibility(view.canGoBack() ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * The android interface is kept only for targets on the start URL's host and removed
     * elsewhere; removal needs API 11, so below that level the interface is left as it is.
     */
    private void updateBridge(WebView view, String target) {
        if (isTrustedHost(target)) {
            view.addJavascriptInterface(new UcenterRechargeBridge(this), "android");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.removeJavascriptInterface("android");
        }
    }

    /**
     * Returns true only when both strings are non-null, the start URL has a host, and the hosts
     * match ignoring case. For example, hosts "Abc" and "abc" match, but a target with no host
     * gives null and does not match.
     */
    private boolean isTrustedHost(String target) {
        if (url == null || target == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(target).getHost());
    }

    /**
     * Any file type may be picked; the result returns to onActivityResult under
     * REQUEST_FILE_CHOOSER.
     */
    void openFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_CHOOSER);
    }

    /**
     * 免密支付
     */
    private synchronized boolean requestAgreementPay(Context context, String url) {
        if (agreementInProgress) {
            dismissProgress();
            return true;
        }
        if (Util.checkNet(context)) {
            agreementInProgress = true;
            StringRequest request = new StringRequest(
                    url,
                    new AlipayLaunchListener(this),
                    new Response.ErrorListener() {
                @Override
                public final void onErrorResponse(VolleyError error) {
                    dismissProgress();
                    agreementInProgress = false;
                }
            });
            RequestManager.addRequest(activity, request);
            return true;
        } else {
            dismissProgress();
            return true;
        }
    }

    /**
     * 支付宝支付
     */
    private synchronized boolean requestAlipayPay(Context context, String url) {
        if (alipayInProgress) {
            dismissProgress();
            return true;
        }
        if (Util.checkNet(context)) {
            alipayInProgress = true;
            StringRequest request = new StringRequest(url, new PayUrlResponseListener(this), new Response.ErrorListener() {
                @Override
                public final void onErrorResponse(VolleyError error) {
                    dismissProgress();
                    alipayInProgress = false;
                }
            });
            RequestManager.addRequest(activity, request);
        } else {
            dismissProgress();
            return true;
        }
        return true;
    }

    /**
     * 中国银联支付
     */
    private synchronized boolean requestUpmpPay(Context context, String url) {
        if (upmpInProgress) {
            dismissProgress();
            return true;
        }
        if (Util.checkNet(context)) {
            upmpInProgress = true;
            StringRequest request = new StringRequest(url, new PayUrlCallback(this), new Response.ErrorListener() {
                @Override
                public final void onErrorResponse(VolleyError error) {
                    dismissProgress();
                    upmpInProgress = false;
                }
            });
            RequestManager.addRequest(activity, request);
        } else {
            dismissProgress();
            return true;
        }
        return true;
    }

    /**
     * NFC支付
     */
    private synchronized boolean requestNfcPay(Context context, String url) {
        if (nfcInProgress) {
            dismissProgress();
            return true;
        }
        if (Util.checkNet(context)) {
            nfcInProgress = true;
            StringRequest request = new StringRequest(url, new WepayCallback(this), new Response.ErrorListener() {
                @Override
                public final void onErrorResponse(VolleyError error) {
                    dismissProgress();
                    nfcInProgress = false;
                }
            });
            RequestManager.addRequest(activity, request);
        } else {
            dismissProgress();
            return true;
        }
        return true;
    }

    /**
     * 微信支付
     */
    private synchronized boolean requestWxPay(Context context, String url) {
        if (wxPayInProgress) {
            dismissProgress();
            return true;
        }
        if (Util.checkNet(context)) {
            wxPayInProgress = true;
            StringRequest request = new StringRequest(
                    url,
                    new PayResultCallback2(this),
                    new Response.ErrorListener() {
                @Override
                public final void onErrorResponse(VolleyError error) {
                    dismissProgress();
                    wxPayInProgress = false;
                }
            });
            RequestManager.addRequest(activity, request);
        } else {
            dismissProgress();
            return true;
        }
        return true;
    }

    /**
     * SUCCESS sets payFinished and, only if CallbackHolder holds a listener, reports 2000 with
     * transNo and closes when asked. FAILED and CANCEL report 2001 with the dcnPayFailed string
     * and never close. Other tags do nothing, and the method always returns true.
     */
    private boolean handlePayResult(Context context, String str, boolean closeFragment) {
        if (RESULT_SUCCESS.equals(str)) {
            payFinished = true;
            if (CallbackHolder.payCallbackListener != null) {
                CallbackHolder.payCallbackListener.callback(2000, transNo);
                if (closeFragment) {
                    closePayment();
                }
            }
        } else if (RESULT_FAILED.equals(str) || RESULT_CANCEL.equals(str)) {
            if (CallbackHolder.payCallbackListener != null) {
                CallbackHolder.payCallbackListener.callback(2001, context.getString(ResourceLookup.StringRes.dcnPayFailed));
            }
        }
        return true;
    }

    /** 关闭支付页面 */
    protected void closePayment() {
        close();
    }

    /** 微信支付请求结束（PayResultCallback2、PayRunnable） */
    static void beginPayment(WebPayFragment fragment) {
        fragment.wxPayInProgress = false;
    }

    /** 银联请求结束（PayUrlCallback） */
    static void onUnionPayRequestFinished(WebPayFragment fragment) {
        fragment.upmpInProgress = false;
    }

    /** NFC请求结束（WepayCallback） */
    static void onWepayRequestFinished(WebPayFragment fragment) {
        fragment.nfcInProgress = false;
    }

    /** 通知支付结果（PayReceiver） */
    static boolean handlePayResult(WebPayFragment fragment, Context context, String result, boolean close) {
        return fragment.handlePayResult(context, result, close);
    }

    /**
     * AlipayRunnable runs on a new thread; the progress is dismissed right after the thread
     * starts, not when it finishes.
     */
    void startCallbackThread(String url) {
        new Thread(new AlipayRunnable(this, url)).start();
        dismissProgress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WepayPlugin.reqCod) {
            // Only "success" is reported; cancel, fail and error leave the page open and report
            // nothing.
            if (data != null) {
                String str = data.getExtras().getString("result");
                if ("success".equals(str)) {
                    handlePayResult(activity, RESULT_SUCCESS, true);
                } else if ("cancel".equals(str)) {
                } else if ("fail".equals(str)) {
                } else if ("error".equals(str)) {
                }
            }
        } else if (requestCode == REQUEST_FILE_CHOOSER) {
            // A cancelled pick or missing data returns without answering the pending WebView
            // callback, which stays stored until FileChooserChromeClient replaces it.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (result == null) {
                return;
            }
            // The picked content Uri is resolved to a file path and wrapped as a file Uri before
            // it is handed to the page.
            String path = FilePathResolver.getPath(getActivity(), result);
            File file = new File(path);
            Uri finalUri = Uri.fromFile(file);
            // The single-Uri callback takes precedence; each callback is nulled after use so it is
            // answered only once.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(finalUri);
                filePathCallback = null;
            } else if (filePathCallbacks != null) {
                Uri[] uris = null;
                if (finalUri != null) {
                    uris = new Uri[]{finalUri};
                }
                filePathCallbacks.onReceiveValue(uris);
                filePathCallbacks = null;
            }
        } else if (data != null) {
            String parse;
            String result2 = data.getStringExtra("pay_result");
            if (!TextUtils.isEmpty(result2)) {
                // Case is ignored; only success is reported, while fail and cancel do nothing.
                if ("success".equalsIgnoreCase(result2)) {
                    handlePayResult(activity, RESULT_SUCCESS, true);
                } else if ("fail".equalsIgnoreCase(result2)) {
                } else {
                    if ("cancel".equalsIgnoreCase(result2)) {
                    }
                }
            } else if (!TextUtils.isEmpty(parse = data.getStringExtra("respCode"))) {
                // respCode "00" reports success; "02" reports CANCEL and any other value reports
                // FAILED, and each of those two is followed by closePayment.
                if (parse.equals(RESP_CODE_SUCCESS)) {
                    handlePayResult(activity, RESULT_SUCCESS, true);
                } else if (parse.equals("02")) {
                    handlePayResult(activity, RESULT_CANCEL, true);
                    closePayment();
                } else {
                    handlePayResult(activity, RESULT_FAILED, true);
                    closePayment();
                }
            }
        }
    }
}
