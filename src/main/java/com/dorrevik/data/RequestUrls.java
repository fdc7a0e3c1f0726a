package com.dorrevik.data;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.dorrevik.Dorrevik;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.to.GtSecondVerifyTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.net.TransportType;
import com.dorrevik.util.device.DeviceUniqueUtil;
import com.dorrevik.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the address of every request the SDK makes to its platform's server, with the common
 * parameters (app, merchant, server, device, channel, SDK version and, once the native library is
 * loaded, a signature of the request's own values), and keeps the connection state: https or
 * http, the reserved host that so-info can switch to, and the server notice (maintenance) state
 * shown by the floating button.
 * <p>
 * The server's base address comes from the system property {@value #SERVER_PROPERTY}; without it
 * the platform's own host is used.
 */
public final class RequestUrls {

    /** System property holding the server's base address, e.g. {@code http://127.0.0.1:8080/}. */
    public static final String SERVER_PROPERTY = "dorrevik.server";

    /**
     * Used when the system property is unset. It is also used in reserved mode when no reserved
     * host is stored.
     */
    private static final String DEFAULT_SERVER = "https://sdk.dorrevik.com/";

    /** Requests go over https until a failure or the game turns it off. */
    public static boolean useHttps = true;

    /**
     * Read by host(). When this is true and a context is known, the stored reserved host replaces
     * the base address.
     */
    private static boolean reservedMode;
    private static boolean serverNoticeActive;
    private static boolean serverResumed;
    /**
     * Until this is set, build() and buildHead() add no sign parameter.
     */
    private static boolean libraryLoaded;
    /**
     * Set only by remember(). While it is null, the common parameters leave out deviceId and
     * channel, and host() ignores reserved mode.
     */
    private static Context appContext;
    /**
     * Fetched once and then reused. A null result is fetched again on the next call.
     */
    private static String deviceId;

    private RequestUrls() {
    }

    // ---------------------------------------------------------------- state

    public static boolean isServerNoticeActive() {
        return serverNoticeActive;
    }

    public static void setServerNoticeActive(boolean active) {
        serverNoticeActive = active;
    }

    public static boolean isServerResumed() {
        return serverResumed;
    }

    public static void setServerResumed(boolean resumed) {
        serverResumed = resumed;
    }

    /** True while requests go to the reserved host that so-info named. */
    public static boolean isReservedMode() {
        return reservedMode;
    }

    /** The reserved host stands in while the main server is down: that is the server notice. */
    public static void setReservedMode(boolean reserved) {
        // Turning reserved mode on also turns the notice on, and turning it off clears the notice.
        // setUseDefaultHost changes reservedMode only.
        reservedMode = reserved;
        serverNoticeActive = reserved;
    }

    /**
     * serverNoticeActive is left as it was.
     */
    public static void setUseDefaultHost(boolean useDefault) {
        reservedMode = !useDefault;
    }

    /** The native library is loaded: from now on requests carry its signature. */
    public static void markLibraryLoaded(Context context) {
        // remember runs before the flag is set, so the first signed request can already use this
        // context.
        remember(context);
        libraryLoaded = true;
    }

    /** The pay result is shown by the server's result page, not by a toast. */
    public static boolean useNativeResult() {
        return false;
    }

    public static RequestQueue getRequestQueue() {
        return RequestManager.getRequestQueue();
    }

    // ---------------------------------------------------------------- helpers

    /** Adds the common parameters to a link the SDK opens (menus, adverts, messages). */
    public static void appendCommonParams(Context context, Uri.Builder builder) {
        remember(context);
        // No sign is added to these links, unlike build() and buildHead().
        for (Map.Entry<String, String> entry : commonParams().entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
    }

    /** The common parameters as "&amp;key=value…", to follow a query that is already started. */
    public static String buildQueryString() {
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> entry : commonParams().entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // The result starts with "&", so it can only follow a URL whose query has already begun.
        return "&" + builder.build().getEncodedQuery();
    }

    /** The value of the {@code HEAD} header that web pages are loaded with. */
    public static Map<String, String> buildHead(Context context, String url) {
        remember(context);
        // commonParams() builds a new map on each call, so adding url and sign here affects only
        // this header.
        Map<String, String> head = commonParams();
        head.put("url", url);
        // The signature covers the url alone.
        putSign(head, url);
        return head;
    }

    /** A menu link as the server gave it, made absolute against the server's address. */
    public static String resolve(String url) {
        if (TextUtils.isEmpty(url) || Uri.parse(url).getScheme() != null) {
            return url;
        }
        return baseUrl() + (url.startsWith("/") ? url.substring(1) : url);
    }

    /** Base of the older pay channels' calls ({@code ?act=getquickpay_…}). */
    public static String getPayAsyncBaseUrl() {
        return payBaseUrl() + "pay/async.do";
    }

    // ---------------------------------------------------------------- init

    /** Error and crash report. */
    public static Uri buildUri(TransportType type, String message) {
        // A null context keeps whichever context was remembered earlier. All builders that take a
        // context follow this rule.
        return api(null, "sdkv4/coll", "type", type.getLabel(), "msg", message);
    }

    /** So-info, also the reserved host switch. */
    public static Uri buildSoFileUri(Context context, String appId, String appKey) {
        return api(context, "api/common/getso", "appId", appId, "appKey", appKey);
    }

    /** Init info. */
    public static Uri buildInitUri(Context context, String signMd5, String pkgName) {
        return api(context, "api/common/init", "signMd5", signMd5, "pkgName", pkgName);
    }

    public static Uri buildInitUri(String signMd5, String pkgName) {
        return buildInitUri(null, signMd5, pkgName);
    }

    /** Upgrade check. */
    public static Uri buildUpgradeUri(Context context, String pkgName, int versionCode) {
        return api(context, "api/common/upgrade", "pkgName", pkgName, "versionCode", String.valueOf(versionCode));
    }

    public static Uri buildUpgradeUri(String pkgName, int versionCode) {
        return buildUpgradeUri(null, pkgName, versionCode);
    }

    // ---------------------------------------------------------------- account

    /** Login with account and SHA-256 password, or with the saved token. */
    public static Uri getLoginUri(Context context, String account, String password, String token,
                                  String verifyExtra, GtSecondVerifyTO verify) {
        // put() drops null values, so a token login can leave out account and password, and the
        // reverse.
        return api(context, "api/account/login", with(verify, "account", account, "password", password,
                "token", token, "verifyCode", verifyExtra));
    }

    /** Quick register with a name and password. */
    public static Uri getAccountRegisterUri(Context context, String extra, String name, String password,
                                            GtSecondVerifyTO verify) {
        return api(context, "api/account/register", with(verify, "extra", extra, "name", name,
                "password", password));
    }

    /** Is the account (1 name, 2 phone, 3 e-mail) still free. */
    public static Uri getCheckAccountUri(Context context, String account, String accountType) {
        return api(context, "api/account/check", "account", account, "accountType", accountType);
    }

    /** Send an SMS code (type 1 register, 2 login). */
    public static Uri getSmsCodeUri(Context context, String phone, int type) {
        return api(context, "api/account/sendSms", "phone", phone, "type", String.valueOf(type));
    }

    /** Send an e-mail verification. */
    public static Uri getEmailVerifyUri(Context context, String address, String password) {
        return api(context, "api/account/sendEmail", "email", address, "password", password);
    }

    /** Register with a phone or e-mail code. */
    public static Uri getRegisterUri(Context context, String phone, String email, String code, String password,
                                     String name, String idcard) {
        return api(context, "api/account/registerByCode", "phone", phone, "email", email, "code", code,
                "password", password, "realName", name, "idcard", idcard);
    }

    /** Login with phone and SMS code. */
    public static Uri getPhoneLoginUri(Context context, String phone, String code, String phoneToken,
                                       GtSecondVerifyTO verify) {
        return api(context, "api/account/phoneLogin", with(verify, "phone", phone, "code", code,
                "phoneToken", phoneToken));
    }

    /** Login with a third party's ("qq", "sina") authorisation; the form comes from getThirdLoginParams. */
    public static Uri getThirdLoginUri(Context context, String type) {
        return api(context, "api/account/thirdLogin", "loginType", type);
    }

    public static HashMap<String, String> getThirdLoginParams(String from, String openId, String accessToken,
                                                              String nickname, String gender, String phone,
                                                              String name, String idcard) {
        HashMap<String, String> params = new HashMap<String, String>();
        put(params, "from", from);
        put(params, "openid", openId);
        put(params, "access_token", accessToken);
        put(params, "nickname", nickname);
        put(params, "gender", gender);
        put(params, "phone", phone);
        put(params, "realName", name);
        put(params, "idcard", idcard);
        return params;
    }

    /** The web login page of a third-login item. */
    public static String getWebLoginUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Relative links are resolved first. A null context keeps the remembered one, and no sign
        // is added.
        Uri.Builder builder = Uri.parse(resolve(url)).buildUpon();
        appendCommonParams(null, builder);
        return builder.toString();
    }

    /** The remarks of the accounts saved on this device. */
    public static Uri getUserRemarksUri(Context context, List<UserTO> accounts) {
        // Returns null, not a URI, when there are no accounts.
        if (accounts == null || accounts.isEmpty()) {
            return null;
        }
        StringBuilder mids = new StringBuilder();
        for (UserTO account : accounts) {
            if (mids.length() > 0) {
                mids.append(',');
            }
            // Mids are joined with commas: accounts with mids 7 and 9 give "7,9".
            mids.append(account.getMid());
        }
        return api(context, "api/account/remarks", "mids", mids.toString());
    }

    /** Save an account remark; the form comes from getAccountRemarkParams. */
    public static Uri getAccountRemarkUri(Context context) {
        return api(context, "api/account/saveRemark");
    }

    public static Uri getAccountRemarkUri() {
        return getAccountRemarkUri(null);
    }

    public static HashMap<String, String> getAccountRemarkParams(long mid, String remark, String verifyCode) {
        HashMap<String, String> params = new HashMap<String, String>();
        put(params, "mid", String.valueOf(mid));
        put(params, "remark", remark);
        put(params, "verifyCode", verifyCode);
        return params;
    }

    /** Closed-beta activation code. */
    public static String getCloseTestRemarkUri(Context context, long mid, String code) {
        return api(context, "api/account/activate", "mid", String.valueOf(mid), "code", code).toString();
    }

    /** Logout. */
    public static Uri buildLogoutUrl(Context context, String token) {
        return api(context, "api/account/logout", "token", token);
    }

    /** User info. */
    public static Uri buildUserInfoUrl(Context context, String token) {
        return api(context, "api/account/info", "token", token);
    }

    /** The game's role data, for the logged-in user; null without one. */
    public static String buildSubmitRoleUrl(Context context, String zoneId, String zoneName, String roleId,
                                            String roleName, String serviceId, String serviceName,
                                            String groupId) {
        // Returns null when no user is saved, so callers must handle null.
        UserTO user = Util.getUserTO(context);
        if (user == null) {
            return null;
        }
        return api(context, "api/role/submit", "mid", String.valueOf(user.getMid()), "token",
                user.getAccessToken(), "zoneId", zoneId, "zoneName", zoneName, "roleId", roleId,
                "roleName", roleName, "serviceId", serviceId, "serviceName", serviceName,
                "groupId", groupId).toString();
    }

    /** Daily sign-in. */
    public static String buildSignUrl(Context context, String token) {
        return api(context, "api/account/sign", "token", token).toString();
    }

    /** Stats upload; the data itself goes in the form. */
    public static String getLogTrackUrl(String data) {
        // With no values of its own, only data is signed (once the library is loaded), and data
        // itself never appears in the URL.
        Map<String, String> params = new LinkedHashMap<String, String>();
        return build(baseUrl(), "api/stats/track", params, data).toString();
    }

    // ---------------------------------------------------------------- messages

    /** Announcements, all or one page. */
    public static Uri getAnnouncementsUrl(Context context) {
        return api(context, "api/msg/announcements");
    }

    public static Uri getAnnouncementsUrl(Context context, int pageSize, int page) {
        return api(context, "api/msg/announcements", "pageSize", String.valueOf(pageSize),
                "page", String.valueOf(page));
    }

    /** System messages of the given types. */
    public static Uri getSystemMessagesUrl(Context context, long uid, String token, int page, List<Integer> types) {
        return api(context, "api/msg/system", "uid", String.valueOf(uid), "token", token,
                "page", String.valueOf(page), "types", join(types));
    }

    /** Message-centre categories with their newest message. */
    public static String centerMessageUrl(Context context, String token, String ids) {
        return api(context, "api/msg/center", "token", token, "ids", ids).toString();
    }

    /** Mark a message type read. */
    public static Uri getMarkReadUrl(Context context, String token, long type, long uid) {
        return api(context, "api/msg/markTypeRead", "token", token, "type", String.valueOf(type),
                "uid", String.valueOf(uid));
    }

    /** Mark messages read; the ids go in the form ({@code objIds}). */
    public static Uri getMessageReadUri(Context context, long uid, String token) {
        return api(context, "api/msg/markRead", "uid", String.valueOf(uid), "token", token);
    }

    /** One page of a chat. */
    public static Uri messageListUrl(Context context, int page, Object chatId, Object token, long uid) {
        return api(context, "api/chat/list", "page", String.valueOf(page), "chatId", String.valueOf(chatId),
                "token", String.valueOf(token), "uid", String.valueOf(uid));
    }

    /** Read receipt of a chat. */
    public static Uri markReadUrl(Context context, Object token, long uid, Object chatId, Object target,
                                  long receiver) {
        return api(context, "api/chat/read", "token", String.valueOf(token), "uid", String.valueOf(uid),
                "chatId", String.valueOf(chatId), "target", String.valueOf(target),
                "receiver", String.valueOf(receiver));
    }

    /** Send a chat message. */
    public static Uri sendMessageUrl(Context context, long uid, Object token, Object target, String title,
                                     String content, Object sessionId, long sender) {
        return api(context, "api/chat/send", "uid", String.valueOf(uid), "token", String.valueOf(token),
                "target", String.valueOf(target), "title", title, "content", content,
                "sessionId", String.valueOf(sessionId), "sender", String.valueOf(sender));
    }

    // ---------------------------------------------------------------- pages

    /** The cashier page for an amount. */
    public static String getRechargeUrl(Context context, long uid, String token, float money, String body,
                                        String productName, String transNo, String userName, String transExt,
                                        String zoneId, String zoneName, String roleId, String roleName) {
        remember(context);
        // money is formatted with String.valueOf(float), so 6 becomes "6.0".
        return page(payBaseUrl(), "pay/cashier", "uid", String.valueOf(uid), "token", token,
                "money", String.valueOf(money), "body", body, "productName", productName, "transNo", transNo,
                "userName", userName, "transExt", transExt, "zoneId", zoneId, "zoneName", zoneName,
                "roleId", roleId, "roleName", roleName);
    }

    public static String getRechargeUrl(Context context, long uid, String token, float money, String body,
                                        String productName, String transNo, String userName, String serverName,
                                        String playerName) {
        // serverName is sent as zoneName and playerName as roleName. transExt, zoneId and roleId
        // are null and so are left out.
        return getRechargeUrl(context, uid, token, money, body, productName, transNo, userName, null, null,
                serverName, null, playerName);
    }

    public static String getRechargeUrl(long uid, String token, float money, String body, String productName,
                                        String transNo, String userName, String serverName, String playerName) {
        return getRechargeUrl(null, uid, token, money, body, productName, transNo, userName, serverName,
                playerName);
    }

    /** The cashier page for an order the game server made. */
    public static String getOrderPayUrl(Context context, long uid, String token, String userName, String orderNo) {
        remember(context);
        return page(payBaseUrl(), "pay/order", "uid", String.valueOf(uid), "token", token, "userName", userName,
                "orderNo", orderNo);
    }

    /** The result page after a native pay SDK returned (code 200 success, -1 failure). */
    public static String buildPayResultUrl(Context context, String seqId, int code, String msg) {
        remember(context);
        return page(payBaseUrl(), "order/payResult.do", "seqId", seqId, "code", String.valueOf(code), "msg", msg);
    }

    /** Member centre. */
    public static String buildMemberCenterUrl(Context context, long uid, String token) {
        remember(context);
        return page(baseUrl(), "account/index", "uid", String.valueOf(uid), "token", token);
    }

    /** Task centre. */
    public static String getTaskUrl(Context context, long uid, String token) {
        remember(context);
        return page(baseUrl(), "account/mission", "uid", String.valueOf(uid), "token", token);
    }

    /** Sign-in details. */
    public static String getSignDetailUrl(Context context, long uid, String token) {
        remember(context);
        return page(baseUrl(), "account/signDetail", "uid", String.valueOf(uid), "token", token);
    }

    // ---------------------------------------------------------------- building

    private static void remember(Context context) {
        if (context != null) {
            // The application context is preferred, so an Activity passed in is not the object
            // held. Any non-null context replaces the previous one.
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** The server's base address, ending in "/": the reserved host in reserved mode. */
    static String baseUrl() {
        return host("RESERVED_HOST");
    }

    private static String payBaseUrl() {
        return host("RESERVED_PAY_HOST");
    }

    private static String host(String reservedKey) {
        String base = null;
        // The stored host is used only in reserved mode with a known context. An empty or missing
        // value falls through to the property.
        if (reservedMode && appContext != null) {
            base = Util.getFromSharedPreferences(reservedKey, appContext, null);
        }
        if (TextUtils.isEmpty(base)) {
            base = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        }
        if (!useHttps && base.startsWith("https://")) {
            base = "http://" + base.substring("https://".length());
        }
        return base.endsWith("/") ? base : base + "/";
    }

    private static Uri api(Context context, String path, String... keyValues) {
        remember(context);
        Map<String, String> params = new LinkedHashMap<String, String>();
        // keyValues is read in pairs, and a trailing key without a value is ignored.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            put(params, keyValues[i], keyValues[i + 1]);
        }
        return build(baseUrl(), path, params, null);
    }

    /**
     * Unlike api(), page() does not call remember, so its callers do that first.
     */
    private static String page(String base, String path, String... keyValues) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            put(params, keyValues[i], keyValues[i + 1]);
        }
        return build(base, path, params, null).toString();
    }

    /** base + path + the request's own values + the common parameters + the signature. */
    private static Uri build(String base, String path, Map<String, String> params, String signed) {
        // The request's own values come first and the common parameters follow. A common key with
        // the same name replaces the value but keeps its position.
        Map<String, String> all = new LinkedHashMap<String, String>(params);
        all.putAll(commonParams());
        // Only the request's own non-null values, in order, plus signed are signed. The common
        // parameters are not.
        List<String> values = new ArrayList<String>(params.values());
        if (signed != null) {
            values.add(signed);
        }
        putSign(all, values.toArray(new String[0]));
        Uri.Builder builder = Uri.parse(base + path).buildUpon();
        for (Map.Entry<String, String> entry : all.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    private static Map<String, String> commonParams() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        put(params, "appId", Dorrevik.getAppId());
        put(params, "merchantId", Dorrevik.getMerchantId());
        put(params, "serverSeqNum", Dorrevik.getServerSeqNum());
        put(params, "sdkVersion", Dorrevik.VERSION_NAME);
        if (appContext != null) {
            // deviceId and channel are added only after a context has been remembered.
            if (deviceId == null) {
                deviceId = DeviceUniqueUtil.getDeviceId(appContext);
            }
            put(params, "deviceId", deviceId);
            put(params, "channel", Util.getPackageChannel(appContext));
        }
        return params;
    }

    /** Signs the request's values with the native library once it is loaded. */
    private static void putSign(Map<String, String> params, String... values) {
        if (libraryLoaded) {
            put(params, "sign", DatabaseUtil.signParam(appContext, values));
        }
    }

    /** The key/value pairs, then the geetest second-verify values when there are any. */
    private static String[] with(GtSecondVerifyTO verify, String... keyValues) {
        if (verify == null) {
            return keyValues;
        }
        // Six extra slots hold three keys and their three values, placed after the caller's pairs.
        String[] all = new String[keyValues.length + 6];
        System.arraycopy(keyValues, 0, all, 0, keyValues.length);
        int i = keyValues.length;
        all[i++] = "geetest_challenge";
        all[i++] = verify.getGeetestChallenge();
        all[i++] = "geetest_validate";
        all[i++] = verify.getGeetestValidate();
        all[i++] = "geetest_seccode";
        all[i] = verify.getGeetestSeccode();
        return all;
    }

    private static void put(Map<String, String> params, String key, String value) {
        // A null value is never stored, so it appears neither in the query nor among the signed
        // values.
        if (value != null) {
            params.put(key, value);
        }
    }

    private static String join(List<Integer> values) {
        // A null list stays null, so the types parameter is dropped. [1, 3] gives "1,3".
        if (values == null) {
            return null;
        }
        StringBuilder joined = new StringBuilder();
        for (Integer value : values) {
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(value);
        }
        return joined.toString();
    }
}
