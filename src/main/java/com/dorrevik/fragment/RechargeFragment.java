/*
 * Hosts a WebView checkout page and hands each payment method's in-page route to a native payment
 * flow. The fragment arguments choose between a recharge URL and an order-pay URL, and every
 * navigation passes through PayWebViewClient. When the client sees a known result URL it schedules
 * a success or failure report. When it sees a client route it shows the loading indicator, fetches
 * signing data with Volley and passes that data to a helper or plugin. Results come back through
 * the broadcast receiver, the plugin callback or onActivityResult, and all of them end in
 * finishPay and notifyPayResult. The payFinished flag is shared by these paths and decides whether
 * back and close first ask the user to confirm cancelling.
 */
package com.dorrevik.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.dialog2.ConfirmCancelDialog;
import com.dorrevik.download.FilePathResolver;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.Util;
import com.dorrevik.util.AndroidBug5497Workaround;
import com.google.gson.Gson;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;
import com.wepayplugin.nfcstd.WepayPlugin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

/**
 * The onCreate/onDestroy pair owns the broadcast receiver and the plugin. The view state lives in
 * rootView and is built only once per instance, so recreating the view reuses the loaded WebView.
 */
public class RechargeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tokens passed to notifyPayResult. Only SUCCESS sets payFinished; FAILED and CANCEL send the
     * same failure callback.
     */
    private static final String PAY_SUCCESS = "SUCCESS";

    /** 失败 **/
    private static final String PAY_FAILED = "FAILED";
    private static final String PAY_CANCEL = "CANCEL";

    /** 成功返回码 **/
    private static final int CODE_SUCCESS = 200;
    /**
     * Codes passed to finishPay. CODE_CANCEL makes finishPay return right after hiding the back
     * button, so a cancel shows no toast and loads no result page.
     */
    private static final int CODE_FAILED = -1;
    private static final int CODE_CANCEL = -2;
    /** 成功结果 **/
    private static final String MSG_PAY_SUCCESS = "支付成功";
    /** 失败原因 **/
    private static final String MSG_PAY_FAILED = "支付失败";
    /** 取消原因  **/
    public static final String MSG_PAY_CANCEL = "支付取消";

    private static final String PACKAGE_PREFIX = "com.dorrevik";
    // 本地Views
    private View rootView;
    /**
     * Reloaded from Util.getUserTO on every onCreateView; its id, token and user name go into both
     * URL builders.
     */
    private UserTO user;
    private View closeButton;// 关闭按钮
    private View backButton;// 后退按钮
    /**
     * Also driven from outside the page: the receiver calls agreementPayFail in it, finishPay
     * loads the result URL, and handler messages load URLs into it.
     */
    WebView webView;// 页面载入
    private TextView titleView;// 顶部大标题
    /** 是否支付完成 */
    boolean payFinished = false;
    /**
     * KEY_POSITION value that selects the recharge URL. The value 111 in onCreateView selects the
     * order-pay URL instead.
     */
    private static final int POSITION_RECHARGE = 1;

    /** 支付页面的WebViewClient */
    private WebViewClient webViewClient;

    /**
     * The fields from money to roleName are filled only on the recharge path and are passed
     * unchanged to RequestUrls.getRechargeUrl.
     */
    private float money;
    private String productName;
    private String body;
    /**
     * Sent to the pay listener on success. In the order flow it holds orderNo.
     */
    String transNo;
    private String transExt;
    private String zoneId;
    private String zoneName;
    private String roleId;
    private String roleName;
    private String orderNo;
    /** 消费单id */
    String seqId;
    /**
     * Each flag keeps its pay method from starting a second request while one is in flight. The
     * flag is set before the request is queued and cleared in its listeners.
     */
    boolean alipayRequesting = false;// 正在请求支付宝的服务器地址
    boolean upmpRequesting = false;// 正在请求银联的服务器地址
    boolean nfcRequesting = false;
    boolean wxRequesting = false;
    boolean agreementRequesting = false;

    /**
     * Compared with the respCode extra in the last branch of onActivityResult. "02" in that branch
     * means cancel.
     */
    private static final String RESP_CODE_SUCCESS = "00";
    /**
     * Besides being the first page loaded, its host is the reference that updateBridge compares
     * every later URL against.
     */
    private String payUrl;

    /**
     * Built in onCreateView on the current looper. Message what 1 loads a URL with headers, and
     * the 3-second result notifications are posted to it as well.
     */
    Handler handler;

    private static final int REQUEST_FILE_CHOOSER = 13520;// 请求文件选择器
    /**
     * The single-Uri callback serves the legacy openFileChooser overloads and the array callback
     * serves onShowFileChooser. onActivityResult answers whichever is set, checking the legacy one
     * first, then clears it.
     */
    ValueCallback<Uri> uploadCallback;//请求文件回调
    ValueCallback<Uri[]> uploadCallbacks;

    /** 支付宝协议支付结果广播接收者 */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        // Receives the agreement-signing result broadcast. Success goes through finishPay and then
        // notifyPayResult; failure only notifies and lets the page react through its
        // agreementPayFail script.
        public final void onReceive( Context context, Intent intent ) {
            // A broadcast without the extra defaults to false and is therefore handled as a
            // failure.
            boolean isPaySuccess = intent.getBooleanExtra( "KEY_DATA", false );
            if (isPaySuccess) {
                finishPay( CODE_SUCCESS, MSG_PAY_SUCCESS );
                notifyPayResult( activity, PAY_SUCCESS );
            } else {
                notifyPayResult( activity, PAY_FAILED );
                webView.loadUrl( "javascript:agreementPayFail()" );
            }

        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; data
     * arrives through getArguments instead.
     */
    public RechargeFragment() {
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Registered here and unregistered in onDestroy. The two calls must stay paired, because
        // unregisterReceiver throws if the receiver is not registered.
        IntentFilter agreementFilter = new IntentFilter( "com.dorrevik.action.alipay_agreement_result" );
        // From Android 13 the registration takes an export flag. RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts sent from inside the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver( payResultReceiver, agreementFilter, Context.RECEIVER_NOT_EXPORTED );
        } else {
            activity.registerReceiver( payResultReceiver, agreementFilter );
        }

        // Initialised once per fragment instance with the host activity. onDestroy releases it
        // through onActivityDestroy.
        if (wechatPayPlugin == null) {
            wechatPayPlugin = WechatPayPlugin.getInstance().init( getActivity() );
        }
    }

    @Override
    public void onDestroy() {
        activity.unregisterReceiver( payResultReceiver );
        if (wechatPayPlugin != null) {
            wechatPayPlugin.onActivityDestroy();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState ) {
        // Arguments must be present. A missing KEY_POSITION reads as 0, which matches neither
        // branch, so payUrl stays null.
        Bundle datas = getArguments();
        user = Util.getUserTO( activity );
        // Only the first call inflates and loads anything. Later calls return the same rootView
        // with its WebView history intact and do not read the arguments again.
        if (rootView == null) {
            rootView = LayoutInflater.from( getActivity() ).inflate(
                    ResourceLookup.LayoutRes.dcnRechargeFragment, null );
            int position = datas.getInt( "KEY_POSITION" );
            if (position == POSITION_RECHARGE) {
                money = datas.getFloat( "KEY_MONEY" );
                productName = datas.getString( "KEY_PRDUCTNAME" );
                body = datas.getString( "KEY_BODY" );
                transNo = datas.getString( "KEY_TRANS_NO" );
                transExt = datas.getString( "KEY_TRANS_EXT" );
                zoneId = datas.getString( "KEY_TRANS_ZONEID" );
                zoneName = datas.getString( "KEY_TRANS_ZONENAME" );
                roleId = datas.getString( "KEY_TRANS_ROLEID" );
                roleName = datas.getString( "KEY_TRANS_ROLENAME" );
                // The user's id, token and name are combined with the order details from the
                // arguments into the checkout URL.
                payUrl = RequestUrls.getRechargeUrl( activity, user.getUserId(),
                        user.getToken(), money, body, productName, transNo, user.getUserName(),
                        transExt, zoneId, zoneName, roleId, roleName );

            } else if (position == 111) {
                orderNo = datas.getString( "KEY_ORDER_NO" );
                // Mirrors the order number into transNo so the success callback in notifyPayResult
                // reports it.
                transNo = orderNo;
                payUrl = RequestUrls.getOrderPayUrl( activity, user.getUserId(),
                        user.getToken(), user.getUserName(), orderNo );
            }

            // The order matters. initViews must assign webView before initWebView configures it,
            // and the handler must exist before any page can trigger a delayed notification.
            initHandler();
            initViews();
            payFinished = false;
            initWebView();
        }
        // Runs on every view creation, not only on the first inflation.
        AndroidBug5497Workaround.assistActivity( getActivity() );
        // A reused rootView may still be attached to its old container. A View can have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView( rootView );
        }
        return rootView;
    }

    /**
     * Requires rootView to be inflated already. It wires both buttons to this fragment's onClick
     * and sets the fixed recharge title.
     */
    private void initViews() {
        closeButton = rootView.findViewById( ResourceLookup.IdRes.dcnCloseButton );
        closeButton.setOnClickListener( this );
        backButton = rootView.findViewById( ResourceLookup.IdRes.dcnBackButton );
        backButton.setOnClickListener( this );
        webView = (WebView) rootView.findViewById( ResourceLookup.IdRes.dcnWebview );
        titleView = (TextView) rootView.findViewById( ResourceLookup.IdRes.dcnTitleText );
        titleView.setText( activity.getString( ResourceLookup.StringRes.dcnRechargeTitle ) );
    }

    /*
     * @see
     * com.dorrevik.fragment.BaseFragment#onBackPressed()
     */
    @Override
    public final boolean onBackPressed() {
        new StringBuilder( "onBackPressed mIsPayFinished = " ).append( payFinished );
        // Returns true when the press is consumed. The WebView steps back through its history
        // unless the current page is the order-result page, which keeps the user from going back
        // to a finished checkout. After that, a finished payment returns false so the host handles
        // back; otherwise the cancel dialog appears.
        if (webView.canGoBack() && !isOrderResultUrl( webView.getUrl() )) {
            webView.goBack();
            return true;
        }
        if (payFinished) {
            return false;
        } else {
            showCancelDialog();
            return true;
        }
    }

    /**
     * display the cancel dialog prompt when not finish/cancle the payment.
     */
    private void showCancelDialog() {
        // Only the confirm button has a listener. Confirming reports CANCEL, dismisses the dialog
        // and closes the fragment; any other dismissal leaves the payment page as it was.
        ConfirmCancelDialog dialog = new ConfirmCancelDialog( getActivity(),
                ResourceLookup.StyleRes.dcnConfirmDialog );
        dialog.setConfirmListener( new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
                notifyPayResult( activity, PAY_CANCEL );
                dialog.dismiss();
                finish();
            }
        } );
        WindowManager.LayoutParams lParams;
        lParams = dialog.getWindow().getAttributes();
        // The window attributes are read, given a width from Util.getInt and written back before
        // the dialog is shown.
        lParams.width = Util.getInt( activity, 440 );
        dialog.getWindow().setAttributes( lParams );
        showDialog( dialog, ConfirmCancelDialog.class.getName() );
    }

    private void initHandler() {
        // A Handler built from a Callback without a Looper binds to the calling thread's looper.
        // Since it is created in onCreateView, the loads it performs run on the UI thread as
        // WebView requires.
        handler = new Handler( new Handler.Callback() {

            @Override
            public boolean handleMessage( Message msg ) {

                switch (msg.what) {
                    case 1:
                        String url = (String) msg.obj;
                        webView.loadUrl( url, buildHeaders( url ) );
                        break;

                }
                // Returning false lets the Handler's own handleMessage run as well, after the
                // callback.
                return false;
            }
        } );
    }

    @Override
    public void onClick( View v ) {
        // While the payment is unfinished, both buttons open the same cancel dialog. Once it is
        // finished, close exits, and back walks the WebView history before exiting.
        int vid = v.getId();
        if (vid == ResourceLookup.IdRes.dcnCloseButton) {
            if (!payFinished) {
                showCancelDialog();
            } else {
                finish();
            }
        } else if (vid == ResourceLookup.IdRes.dcnBackButton) {
            if (!payFinished) {
                showCancelDialog();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        }
    }

    /** 应用API 7起支持的WebView设置 */
    @SuppressLint("NewApi")
    private void checkWebView() {
        FroyoHelper helper = new FroyoHelper();
        helper.apply();
    }

    /** 初始化WebView */
    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    private void initWebView() {
        // Kept in a field and installed after the settings and chrome client, just before the
        // first load.
        webViewClient = new PayWebViewClient();

        // 隐藏webview的滚动条
        webView.setVerticalScrollBarEnabled( false );
        webView.setHorizontalScrollBarEnabled( false );
        // Saved passwords, saved form data and file access are off. JavaScript is on because the
        // page talks to the android bridge and onPageFinished injects javascript: URLs.
        webView.getSettings().setSavePassword( false );
        webView.getSettings().setSaveFormData( false );
        webView.getSettings().setUseWideViewPort( true );
        webView.getSettings().setAllowFileAccess( false );
        // enable JavaScript
        webView.getSettings().setJavaScriptEnabled( true );
        // disable zoom controls.
        webView.getSettings().setBuiltInZoomControls( false );

        // ECLAIR_MR1 is API level 7, so on API 7 and above FroyoHelper turns on DOM storage for
        // the page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            FroyoHelper helper = new FroyoHelper();
            helper.apply();
        }

        webView.setWebChromeClient( new WebChromeClient() {

            @Override
            public void onProgressChanged( WebView view, int newProgress ) {
                // Runs on every progress update, so seqId follows whatever page is current,
                // including being reset to null on pages without the parameter.
                parseSeqId( view.getUrl() );

                // Hides the loading indicator early, at 30 or below, and at completion. For
                // example, progress 20 hides it, 60 leaves it shown and 100 hides it.
                if (newProgress <= 30 || newProgress >= 100) {
                    runInBackground();
                }
                super.onProgressChanged( view, newProgress );
            }

            /** 打开文件选择器 */
            private void openFileChooser() {
                // Delegates to the fragment's picker launcher. The result comes back in
                // onActivityResult under REQUEST_FILE_CHOOSER.
                RechargeFragment.this.openFileChooser();
            }

            // These overloads carry no @Override because they are not in WebChromeClient's public
            // API. Each stores the single-Uri callback and then opens the picker.
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void openFileChooser( ValueCallback uploadMsg,
                    String acceptType, String capture ) {
                uploadCallback = uploadMsg;
                openFileChooser();
            }

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void openFileChooser( ValueCallback uploadMsg,
                    String acceptType ) {
                uploadCallback = uploadMsg;
                openFileChooser();
            }

            public void openFileChooser( ValueCallback uploadMsg ) {
                uploadCallback = uploadMsg;
                openFileChooser();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser( WebView webView,
                    ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams ) {
                // Returning true means this code takes charge of calling filePathCallback, which
                // happens in onActivityResult.
                uploadCallbacks = filePathCallback;
                openFileChooser();
                return true;
            }
        } );
        // The client and the bridge are attached before the first loadUrl, so the first page is
        // already intercepted and can reach the android object.
        webView.setWebViewClient( webViewClient );
        webView.requestFocus();
        webView.addJavascriptInterface( new UcenterRechargeBridge( this ),
                "android" );
        // The first page gets the HEAD header from buildHeaders. Loads started later through
        // shouldOverrideUrlLoading do not add it.
        webView.loadUrl( payUrl, buildHeaders( payUrl ) );
        // The boolean result is not used here; the call only runs Util.checkNet.
        Util.checkNet( activity );
    }

    /**
     * Build the request headers.
     * 
     * @param url
     *            Request url.
     * @return Map[String, String] with headers.
     */
    private HashMap<String, String> buildHeaders( String url ) {
        // Each call returns a fresh map with one "HEAD" entry, whose value is the Gson JSON form
        // of RequestUrls.buildHead for the given URL.
        HashMap<String, String> headers = new HashMap<String, String>();
        Gson gson = new Gson();
        headers.put( "HEAD", gson.toJson( RequestUrls.buildHead(
                activity, url ) ) );
        return headers;
    }

    /**
     * Asks for any openable content of any MIME type, wrapped in a system chooser. The request
     * code routes the answer to the file branch of onActivityResult.
     */
    private void openFileChooser() {
        Intent i = new Intent( Intent.ACTION_GET_CONTENT );
        i.addCategory( Intent.CATEGORY_OPENABLE );
        i.setType( "*/*" );
        startActivityForResult(
                Intent.createChooser( i, "File Chooser" ),
                REQUEST_FILE_CHOOSER );
    }

    /** 请求支付宝协议支付 */
    private synchronized boolean signAgreement( Context context, String url ) {
        // Always returns true, so shouldOverrideUrlLoading cancels the WebView's own navigation to
        // the client route. If a request is already running or there is no network, it only hides
        // the loading indicator that the caller showed.
        if (agreementRequesting) {
            runInBackground();
            return true;
        }
        if (!Util.checkNet( context )) {
            runInBackground();
            return true;
        }
        agreementRequesting = true;
        StringRequest request = new StringRequest( url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse( String response ) {
                        try {
                            JSONObject jObject = new JSONObject( response );
                            // optInt reads a missing resCode as 0, which takes the success path.
                            // Only negative codes are treated as failures.
                            int retCode = jObject.optInt( "resCode" );
                            if (retCode < 0) {
                                runInBackground();
                            } else {
                                // The "data" value is read with getString and parsed again, so a
                                // nested JSON string and an inline object both work. The "singStr"
                                // field then goes to AlipayAgreementListener.
                                JSONObject dataBean = new JSONObject(
                                        jObject.getString( "data" ) );
                                String singStr = dataBean.getString( "singStr" );
                                new AlipayAgreementListener( RechargeFragment.this ).onResponse(
                                        singStr );
                            }
                        } catch (JSONException e) {
                            runInBackground();
                        }
                        // Reached after a success or a JSON error alike. Volley delivers listener
                        // calls on the main thread, so this reset runs on the same thread as the
                        // next click.
                        agreementRequesting = false;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse( VolleyError error ) {
                        runInBackground();
                        agreementRequesting = false;
                    }
                } );
        RequestManager.addRequest( activity, request );
        return true;
    }

    /** 请求服务器，生成支付宝支付的字符串,再交由支付宝客户端完成具体的支付操作 */
    private synchronized boolean payAlipay( Context context, String url ) {
        // Same guard and request shape as signAgreement. The difference is that the signed string
        // goes to startAlipayPay, which runs the payment on its own thread.
        if (alipayRequesting) {
            runInBackground();
            return true;
        }
        if (!Util.checkNet( context )) {
            runInBackground();
            return true;
        }
        alipayRequesting = true;
        StringRequest request = new StringRequest( url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse( String response ) {
                        try {
                            JSONObject jObject = new JSONObject( response );
                            int retCode = jObject.optInt( "resCode" );
                            if (retCode < 0) {
                                runInBackground();
                            } else {
                                JSONObject dataBean = new JSONObject(
                                        jObject.getString( "data" ) );
                                String singStr = dataBean.getString( "singStr" );
                                startAlipayPay(
                                        singStr );
                            }
                        } catch (JSONException e) {
                            runInBackground();
                        }
                        alipayRequesting = false;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse( VolleyError error ) {
                        runInBackground();
                        alipayRequesting = false;
                    }
                } );
        RequestManager.addRequest( activity, request );
        return true;
    }

    /** 请求服务器，生成银联支付的字符串,再交由银联客户端完成具体的支付操作 */
    private synchronized boolean payUpmp( Context context, String url ) {
        // Same guard shape as the other pay methods. On a non-negative resCode it reads the
        // top-level "tn" value (empty when absent through optString) and passes it to
        // UnionPayResponseListener together with the current page URL.
        if (upmpRequesting) {
            runInBackground();
            return true;
        }
        if (!Util.checkNet( context )) {
            runInBackground();
            return true;
        }
        upmpRequesting = true;
        StringRequest request = new StringRequest( url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse( String response ) {
                        try {
                            JSONObject jObject = new JSONObject( response );
                            int retCode = jObject.optInt( "resCode" );
                            if (retCode < 0) {
                                runInBackground();
                            } else {
                                new UnionPayResponseListener( RechargeFragment.this, webView.getUrl() ).onResponse( jObject.optString( "tn" ) );
                            }
                        } catch (JSONException e) {
                            runInBackground();
                        }
                        upmpRequesting = false;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse( VolleyError error ) {
                        runInBackground();
                        upmpRequesting = false;
                    }
                } );
        RequestManager.addRequest( activity, request );
        return true;
    }

    /** 请求服务器，生成NFC/pos机支付的字符串,再交由NFC/pos机客户端完成具体的支付操作 */
    private synchronized boolean payNfc( Context context, String url ) {
        // Unlike the other pay methods, this one branches on exact codes. Only resCode 1 passes
        // the whole response JSON to WepayResponseListener; 0 and every other code just hide the
        // indicator and clear the flag.
        if (nfcRequesting) {
            runInBackground();
            return true;
        }
        if (!Util.checkNet( context )) {
            runInBackground();
            return true;
        }
        nfcRequesting = true;
        StringRequest request = new StringRequest( url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse( String response ) {
                        try {
                            JSONObject jObject = new JSONObject( response );
                            int retCode = jObject.optInt( "resCode" );
                            if (retCode == 0) {
                                runInBackground();
                                nfcRequesting = false;
                            } else if (retCode == 1) {
                                new WepayResponseListener( RechargeFragment.this, webView.getUrl() ).onResponse( jObject.toString() );
                            } else {// 其他返回码：隐藏加载提示
                                runInBackground();
                                nfcRequesting = false;
                            }
                        } catch (JSONException e) {
                            runInBackground();
                            nfcRequesting = false;
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse( VolleyError error ) {
                        runInBackground();
                        nfcRequesting = false;
                    }
                } );
        RequestManager.addRequest( activity, request );
        return true;
    }

    /** 微信支付插件 **/
    WechatPayPlugin wechatPayPlugin = null;

    /** 请求服务器，生成微信支付的参数,再交由微信支付插件完成支付 **/
    private synchronized boolean payWechat( Context context, String url ) {
        // Passes the whole response object to the plugin without checking resCode. The flag is
        // cleared as soon as pay returns, and the outcome arrives later through PayResultCallback.
        if (wxRequesting) {
            runInBackground();
            return true;
        }
        if (!Util.checkNet( context )) {
            runInBackground();
            return true;
        }
        wxRequesting = true;
        StringRequest request = new StringRequest( url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse( String response ) {
                        try {
                            JSONObject jObject = new JSONObject( response );
                            wechatPayPlugin.pay( jObject, new PayResultCallback() );
                            wxRequesting = false;
                        } catch (JSONException e) {
                            runInBackground();
                            wxRequesting = false;
                        }
                    }

                    // Maps the plugin's respCode onto finishPay: "00" means success, "02" means
                    // cancel, and "01", "03" or anything else means failure. Only the success path
                    // also calls notifyPayResult, and a null response is ignored.
                    final class PayResultCallback implements ReceivePayResult {

                        @Override
                        public void onIpaynowTransResult( ResponseParams response ) {
                            if (response == null) {
                                return;
                            }
                            String respCode = response.respCode;
                            String errorCode = response.errorCode;
                            String respMsg = response.respMsg;
                            StringBuilder sb = new StringBuilder();
                            if (respCode.equals( "00" )) {// 交易完成含成功、失败状态
                                sb.append( "交易状态:成功" );
                                finishPay( CODE_SUCCESS, MSG_PAY_SUCCESS );
                                notifyPayResult( activity, PAY_SUCCESS );
                            } else if (respCode.equals( "02" )) {// 交易取消
                                sb.append( "交易状态:取消" );
                                finishPay( CODE_CANCEL,
                                        MSG_PAY_CANCEL );
                            } else if (respCode.equals( "01" )) {// 交易失败
                                sb.append( "交易状态:失败" ).append( "\n错误码:" ).append( errorCode )
                                        .append( "原因:" ).append( respMsg );
                                finishPay( CODE_FAILED, MSG_PAY_FAILED );
                            } else if (respCode.equals( "03" )) {// 未明交易
                                sb.append( "交易状态:未知" ).append( "\n原因:" ).append( respMsg );
                                finishPay( CODE_FAILED, MSG_PAY_FAILED );
                            } else {// 系统异常
                                sb.append( "respCode=" ).append( respCode ).append(
                                        "\nrespMsg=" ).append(
                                        respMsg );
                                finishPay( CODE_FAILED, MSG_PAY_FAILED );
                            }

                            // Writes a readable summary of the branch taken, including error code
                            // and message for failures, to the "weixin" log tag.
                            Log.i( "weixin", sb.toString() );

                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse( VolleyError error ) {
                        runInBackground();
                        wxRequesting = false;
                    }
                } );
        RequestManager.addRequest( activity, request );
        return true;
    }

    /** 通知支付结果回调 */
    final boolean notifyPayResult( Context context, String payResult ) {
        // Reports the outcome to the static CallbackHolder listener. SUCCESS marks the payment
        // finished and sends 2000 with transNo; FAILED and CANCEL send 2001 with the localized
        // failure text; any other string does nothing. It always returns true, and with no
        // listener set only payFinished changes.
        if (PAY_SUCCESS.equals( payResult )) {// 支付成功
            payFinished = true;
            // 充值成功后，回调接口
            if (CallbackHolder.payCallbackListener != null) {
                CallbackHolder.payCallbackListener.callback( 2000,
                        transNo );
            }
        } else if (PAY_FAILED.equals( payResult )
                || PAY_CANCEL.equals( payResult )) {//FAILED或CANCEL 支付失败或取消
            // 充值失败后，回调接口
            if (CallbackHolder.payCallbackListener != null) {
                CallbackHolder.payCallbackListener.callback( 2001,
                        context.getString( ResourceLookup.StringRes.dcnPayFailed ) );
            }
        }
        return true;
    }

    /** 执行前台任务 */
    private void runInBackground( final String payUrl ) {
        // The parameter shadows the payUrl field. The new thread posts message 1 carrying this
        // URL, so initHandler's callback loads it on the handler's thread, while the loading
        // indicator is hidden right away.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage( 1, payUrl ).sendToTarget();
            }
        };
        Thread thread = new Thread( runnable );
        thread.start();
        runInBackground();
    }

    /** 仅充值页所在主机的页面可使用 android 接口 */
    private void updateBridge( WebView view, String url ) {
        // The android bridge is limited to pages on the checkout host. Hosts are compared ignoring
        // case, so a host that differs only in letter case still gets the bridge. A null URL or a
        // different host removes the interface on API 11 and above, where
        // removeJavascriptInterface exists.
        String host = url == null ? null : Uri.parse( url ).getHost();
        if (host != null && host.equalsIgnoreCase( Uri.parse( payUrl ).getHost() )) {
            view.addJavascriptInterface( new UcenterRechargeBridge( this ), "android" );
        } else if (Build.VERSION.SDK_INT >= 11) {
            view.removeJavascriptInterface( "android" );
        }
    }

    /** 隐藏加载提示 */
    protected void runInBackground() {
        // Only hides the loading indicator. Every failure path and every hand-off in the pay
        // methods ends here.
        dismissLoading();
    }

    /** 银联流水号（UnionPayUrlResponseListener） */
    String unionPayTn;

    /** 发起支付宝支付：AlipayPayRunnable 在新线程中支付，结果交 PayResultHandlerCallback 处理 */
    void startAlipayPay( String payParams ) {
        // The indicator is hidden as soon as the thread starts, without waiting for the payment.
        // AlipayPayRunnable reports its result on its own.
        new Thread( new AlipayPayRunnable( this, payParams ) ).start();
        runInBackground();
    }

    /**
     * The request code picks one of three branches: the NFC plugin's reqCod, the file picker, and
     * everything else. The last branch reads "pay_result" first and falls back to "respCode".
     */
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        if (requestCode == WepayPlugin.reqCod) {
            if (data != null) {
                // Maps "success", "cancel", "fail" and "error" onto finishPay. Only "success" also
                // notifies, and a null intent or an unknown string changes nothing.
                String result = data.getExtras().getString( "result" );
                if ("success".equals( result )) {
                    finishPay( CODE_SUCCESS, MSG_PAY_SUCCESS );
                    notifyPayResult( activity, PAY_SUCCESS );
                } else if ("cancel".equals( result )) {
                    finishPay( CODE_CANCEL,
                            MSG_PAY_CANCEL );
                } else if ("fail".equals( result )) {
                    finishPay( CODE_FAILED, MSG_PAY_FAILED );
                } else if ("error".equals( result )) {
                    finishPay( CODE_FAILED, MSG_PAY_FAILED );
                }
            }
        } else if (requestCode == REQUEST_FILE_CHOOSER) {
            Uri result = null;
            // A cancelled or failed pick returns here without answering either upload callback.
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            } else {
                return;
            }
            if (result == null) {
                return;
            }
            // Converts the content Uri into a file-system path and then into a file Uri. For
            // example, a picked document becomes a file: Uri for its resolved path.
            String path = FilePathResolver.getPath(
                    getActivity(), result );

            File file = new File( path );
            result = Uri.fromFile( file );
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue( result );
                uploadCallback = null;
                return;
            }
            if (uploadCallbacks != null) {
                Uri[] results = null;
                if (result != null) {
                    results = new Uri[] { result };
                }
                uploadCallbacks.onReceiveValue( results );
                uploadCallbacks = null;
            }
        } else {
            if (data == null) {
                return;
            }
            String result = data.getStringExtra( "pay_result" );
            if (!TextUtils.isEmpty( result )) {
                // Compared ignoring case, so "SUCCESS" and "success" behave the same. When this
                // extra is present, the respCode extra is never read.
                if ("success".equalsIgnoreCase( result )) {
                    finishPay( CODE_SUCCESS, MSG_PAY_SUCCESS );
                    notifyPayResult( activity, PAY_SUCCESS );
                } else if ("fail".equalsIgnoreCase( result )) {
                    finishPay( CODE_FAILED, MSG_PAY_FAILED );
                } else if ("cancel".equalsIgnoreCase( result )) {
                    finishPay( CODE_CANCEL,
                            MSG_PAY_CANCEL );
                }
                return;
            }

            result = data.getStringExtra( "respCode" );
            if (!TextUtils.isEmpty( result )) {
                // In this branch every outcome, cancel included, is reported through
                // notifyPayResult as well as finishPay.
                if (result.equals( RESP_CODE_SUCCESS )) {
                    finishPay( CODE_SUCCESS, MSG_PAY_SUCCESS );
                    notifyPayResult( activity, PAY_SUCCESS );
                } else if (result.equals( "02" )) {// 取消
                    finishPay( CODE_CANCEL,
                            MSG_PAY_CANCEL );
                    notifyPayResult( activity, PAY_CANCEL );
                } else {
                    finishPay( CODE_FAILED, MSG_PAY_FAILED );
                    notifyPayResult( activity, PAY_FAILED );
                }
            }
        }
    }

    /**
     * 支付完成处理
     *
     * @param resultCode 返回码
     * @param resultMsg  返回码对应的消息
     */
    void finishPay( int resultCode, String resultMsg ) {
        // The back button is hidden before any other step, so even a cancel leaves it hidden until
        // onPageFinished sets it again.
        backButton.setVisibility( View.INVISIBLE );

        if (CODE_CANCEL == resultCode) {
            return;
        }
        // With native results, a toast replaces the result page and the fragment closes. Otherwise
        // the WebView loads the server result page built from seqId, the code and the message. For
        // example, a failure loads buildPayResultUrl with code -1 and the failure text.
        if (RequestUrls.useNativeResult()) {
            //SDK 回调提示弹框
            String resultStr = "";
            if (resultCode == CODE_SUCCESS) {
                resultStr = MSG_PAY_SUCCESS;
            } else if (resultCode == CODE_CANCEL) {
                resultStr = MSG_PAY_CANCEL;
            } else if (resultCode == CODE_FAILED) {
                resultStr = MSG_PAY_FAILED;
            }
            Toast.makeText( getHostActivity(), resultStr, Toast.LENGTH_SHORT ).show();
            finish();
        } else {
            if (webView != null) {
                webView.loadUrl( RequestUrls.buildPayResultUrl(
                        activity, seqId, resultCode, resultMsg ) );
            }
        }
    }

    /**
     * 解析消费单号
     *
     * @param url URL地址
     */
    void parseSeqId( String url ) {
        // Empty or null URLs leave seqId unchanged. Any other URL overwrites it, with null when
        // the query has no seqId.
        if (TextUtils.isEmpty( url )) {
            return;
        }

        Uri uri = Uri.parse( url );
        // For a URL whose query holds seqId=42, seqId becomes "42". finishPay later builds the
        // result URL from this value.
        seqId = uri.getQueryParameter( "seqId" );
    }

    /**
     * 返回url是否是获取支付结果的url
     *
     * @param url URL地址
     * @return true:是；false:否
     */
    private static boolean isOrderResultUrl( String url ) {
        // A plain substring test, so the marker path matches anywhere in the URL, including when a
        // query string follows it.
        if (TextUtils.isEmpty( url )) {
            return false;
        }

        String finishUrl = "/order/getResult.do";
        return url.contains( finishUrl );
    }

    /** API 7起支持的WebView设置 */
    private final class FroyoHelper {

        /**
         * Works on the outer fragment's webView, so it must only run after initViews has assigned
         * that field.
         */
        void apply() {
            webView.getSettings().setDomStorageEnabled( true );
        }
    }

    /**
     * 处理支付页面跳转与加载状态的WebViewClient
     */
    private final class PayWebViewClient extends WebViewClient {

        /**
         * Also keeps the ActionBar-less page in one WebView: every ordinary link is loaded back
         * into the same view.
         */
        public PayWebViewClient() {
        }

        @Override
        public final boolean shouldOverrideUrlLoading( WebView view,
                String url ) {
            // Works in three steps: result URLs schedule a notification, client routes hand off to
            // a pay method and return, and every other URL is loaded manually. The first step does
            // not return, so a result URL still goes on to be loaded.
            super.shouldOverrideUrlLoading( view, url );
            if (url.contains( "189hi.cn:7011/djpay/callback" )
                    || url.contains( "wapcashier.alipay.com/cashier/asyn_payment_result.htm" )
                    || url.contains( "www.mo9.com.cn/gateway/wap_gateway.shtml?m=showPayResult" )) {
                // Set at once rather than after the delay, so back and close stop asking to cancel
                // while the success report is pending.
                payFinished = true;
                handler.postDelayed( new Runnable() {

                    @Override
                    public void run() {//简单做个3秒钟延迟
                        notifyPayResult( activity, PAY_SUCCESS );
                    }
                }, 3000 );
            }
            // Success and failure are both reported 3000 ms later through the handler. The failure
            // case leaves payFinished false, so the cancel prompt stays active.
            if (url.contains( "/order/getResult.do?code=1" )) {
                payFinished = true;
                handler.postDelayed( new Runnable() {

                    @Override
                    public void run() {//简单做个3秒钟延迟
                        notifyPayResult( activity, PAY_SUCCESS );
                    }
                }, 3000 );
            } else if (url.contains( "/order/getResult.do?code=0" )) {
                handler.postDelayed( new Runnable() {

                    @Override
                    public void run() {
                        notifyPayResult( activity, PAY_FAILED );

                    }
                }, 3000 );
            }
            // The first matching route wins. The loading indicator is shown before the request and
            // hidden by the pay method's listeners or guards.
            if (url.contains( "alipayclient.do" )) {// 支付宝支付
                showLoading( activity.getString( ResourceLookup.StringRes.dcnLoading ),
                        null );
                return payAlipay( activity, url );
            } else if (url.contains( "upmpclient.do" )) {
                showLoading( activity.getString( ResourceLookup.StringRes.dcnLoading ),
                        null );
                return payUpmp( activity, url );
            } else if (url.contains( "nfcclient.do" )) {// 使用nfc需要的支付方式
                showLoading( activity.getString( ResourceLookup.StringRes.dcnLoading ),
                        null );
                return payNfc( activity, url );
            } else if (url.contains( "wxNowPayclient.do" )) {// 使用微信的支付方式
                showLoading( activity.getString( ResourceLookup.StringRes.dcnLoading ),
                        null );
                return payWechat( activity, url );
            } else if (url.contains( "alipayagreementsign.do" )) {
            	showLoading( activity.getString( ResourceLookup.StringRes.dcnLoading ),
                        null );
                return signAgreement( activity, url );
            }
            // Ordinary links refresh the bridge for the new host and are loaded in the same
            // WebView without the HEAD header. Returning true stops the default handling, so the
            // page is not loaded twice.
            updateBridge( view, url );
            view.loadUrl( url );
            return true;

        }

        @Override
        public final void onLoadResource( WebView view, String url ) {
            // WebView加载的时候，页面中的每一个元素（JS，CSS，图片等等）加载完成会调用此接口
            super.onLoadResource( view, url );
        }

        /**
         * 网页加载出错时回调支付失败
         *
         * @param view
         *            WebView
         * @param errorCode
         *            异常编号
         * @param description
         *            异常描述
         * @param failingUrl
         *            加载失败的URL
         */
        @Override
        public final void onReceivedError( WebView view, int errorCode,
                String description, String failingUrl ) {
            // Any page load error reports FAILED to the listener, but the current page stays and
            // payFinished is left as it was.
            super.onReceivedError( view, errorCode, description, failingUrl );
            StringBuilder sb = new StringBuilder();
            sb.append( "[" );
            sb.append( "description:" );
            sb.append( description );
            sb.append( "] [" );
            sb.append( "errorCode:" );
            sb.append( errorCode );
            sb.append( "] [" );
            sb.append( "failingUrl:" );
            sb.append( failingUrl );
            sb.append( "]" );
            sb.toString();
            notifyPayResult( activity, PAY_FAILED );
        }

        @Override
        public final void onPageStarted( WebView view, String url,
                Bitmap favicon ) {

            // WebView开始加载页面时回调，一次frame加载对应一次回调
            super.onPageStarted( view, url, favicon );
            // The bridge is refreshed for the new page's host before anything else. The indicator
            // shown here is hidden in onPageFinished or by onProgressChanged.
            updateBridge( view, url );
            showLoading( activity.getString( ResourceLookup.StringRes.dcnLoading ),
                    null );
        }

        @Override
        public final void onPageFinished( WebView view, String url ) {
            super.onPageFinished( view, url );
            // After hiding the indicator and syncing cookies, the injected script passes the
            // page's text to the bridge's onResult. Only pages that still have the android object
            // bound, that is pages on the checkout host, reach Java.
            runInBackground();
            CookieSyncManager.getInstance().sync();
            // 支付结果回调
            webView.loadUrl( "javascript:android.onResult(document.body.innerText);" );
            if (backButton != null) {
                backButton.setVisibility( view.canGoBack() ? View.VISIBLE
                        : View.INVISIBLE );
            }
            // Matches any URL containing getResult.do. This overrides the history-based visibility
            // just above, keeping back hidden on the result page.
            if (url.contains( "getResult.do" )) {
                //禁止回退
                backButton.setVisibility( View.INVISIBLE );
            }
        }

    }

}
