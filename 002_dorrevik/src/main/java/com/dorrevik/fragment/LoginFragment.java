/*
 * Runs a login and registration screen inside one fragment view: account and password login with
 * optional auto-login from a saved token, phone plus SMS-code login, registration by name, phone
 * or email with a verification step, and QQ or Weibo sign-in. All panels live under one cached
 * root view; switchPanel and returnToPreviousPanel animate between them, and showPanel sets the
 * title, back and exit views and login or register icons for whichever panel is current. Each
 * server call is a JsonRequest handed to RequestDispatcher. Outcomes go to
 * LoginCallbackHolder.loginCallback, called here with 2000 after a login, 2001 after failures and
 * timeouts, and 2002 when the user cancels. A Handler carries the delayed work: the announcement
 * timeout, the delayed start of a login request, the 20-second login timeout and login retries.
 * Static flags such as isLoginInProgress, isQuickLogin and mLoginRetryCount are shared by every
 * instance of the fragment.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrevik.Dorrevik;
import com.dorrevik.LoginInfo;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.android.volley.Request;
import com.dorrevik.android.volley.Response;
import com.dorrevik.android.volley.VolleyError;
import com.dorrevik.android.volley.toolbox.NetworkImageView;
import com.dorrevik.data.ApiUrls;
import com.dorrevik.data.net.JsonRequest;
import com.dorrevik.data.net.RequestDispatcher;
import com.dorrevik.data.to.AccountRemarkTO;
import com.dorrevik.data.to.AnnouncementListTO;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.data.to.CloseTestTO;
import com.dorrevik.data.to.RemarkListTO;
import com.dorrevik.data.to.ThirdLoginTO;
import com.dorrevik.data.to.ThirdRegistTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.dialog.ConfirmDialog;
import com.dorrevik.dialog.WaitingDialog;
import com.dorrevik.service.PollingService;
import com.dorrevik.util.ImageLoader;
import com.dorrevik.util.LoginCallbackHolder;
import com.dorrevik.util.R;
import com.dorrevik.util.SdkConfig;
import com.dorrevik.util.Util;
import com.dorrevik.widget.AnnView;
import com.dorrevik.widget.ClearableTextWatcher;
import com.dorrevik.widget.LoginToast;
import com.dorrevik.widget.SlipSwitch;
import com.dorrevik.widget.verify.VerifyDialog;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every clickable view in the layout, and one onPasswordVisibilityChanged
 * serves all three password switches; both tell sources apart by comparing the view against the
 * stored fields.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, SlipSwitch.OnSwitchChangedListener {

    private static final String LOG_TAG = "com.dorrevik";

    /**
     * Request codes for startActivityForResult, matched in onActivityResult: 1002 gets the account
     * picked in SdkActivity, and 1003 gets the URL returned by the Weibo web page.
     */
    private static final int REQUEST_SELECT_ACCOUNT = 1002;
    private static final int REQUEST_WEB_AUTH = 1003;

    private View rootView;
    View loginLayout;
    /**
     * Set by showAccountDialog and cleared at the start of every login. While it is true, the
     * login-timeout message leaves the UI alone and resetLoginState keeps the password field as it
     * is.
     */
    boolean isAccountDialogShown = false;

    /**
     * When true, showProgress, showWaitingDialog and the quick-login dialog show nothing, and
     * registerByName returns before sending anything. Because it is static, one setting affects
     * every instance.
     */
    public static boolean isProgressDisabled = false;
    /**
     * Static guard against overlapping password logins: login returns at once while it is true. It
     * is cleared by the error listener, the timeout message, a cancelled progress dialog,
     * resetLoginState and onLoginSuccess.
     */
    public static boolean isLoginInProgress = false;
    /**
     * Copied from the quickLogin argument of each login. The timeout handler reads it to choose
     * between dismissing the waiting dialog and dismissing the progress dialog.
     */
    public static boolean isQuickLogin;

    /**
     * Set to true only in onLoginSuccess; nothing in this class sets it back to false.
     */
    public static boolean loginSucceeded = false;

    /**
     * Set by resetLoginState. The next MSG_SWITCH_PROTOCOL_TO_HTTP_WHEN_LOGIN clears it and skips
     * its retry, so a retry already queued does not start a login after the state was reset.
     */
    private boolean isLogoutRequested;

    /**
     * Static count of login retries after request errors, compared with MAX_LOGIN_RETRY_COUNT in
     * login's error listener. resetLoginState sets it to the maximum so the next failure is
     * reported at once.
     */
    static int mLoginRetryCount = 0;
    private static final int MAX_LOGIN_RETRY_COUNT = 3;

    /**
     * Delay in milliseconds before MSG_LOGIN_TIMEOUT fires after each call to login; each retry
     * arms a new one.
     */
    private static final int LOGIN_TIMEOUT_MS = 20000;
    /**
     * Created lazily with the name typed at that moment. dismissWaitingDialog sets it to null, so
     * the next quick login builds a new dialog with the current name.
     */
    private Dialog waitingDialog;

    CloseTestDialog closeTestDialog;

    /**
     * Saved accounts read from DatabaseUtil in initViews. Its size decides whether the
     * account-select view is shown and whether tryAutoLogin may log in by itself.
     */
    List<UserTO> userList;

    /**
     * Read once in initViews. Each entry's type, enabled flag and icon URL decide which login and
     * register icons are loaded and which stay hidden.
     */
    private List<ThirdLoginTO> thirdLoginList;
    private List<ThirdRegistTO> thirdRegistList;

    public static final HashMap<Long, AccountRemarkTO> accountRemarks = new HashMap<Long, AccountRemarkTO>();

    /**
     * broadcastLoginSuccess reads its user name whenever a login callback is registered, so it
     * must be non-null before a successful login is reported.
     */
    UserTO currentUser;

    /**
     * Guard shared by QQ login, Weibo login and name registration: it is set before their request
     * is sent, and any later call returns at once while it is true.
     */
    boolean isRequesting = false;
    JsonRequest registerRequest;

    private ImageView logoImage;
    private View exitView;
    private View backView;
    private TextView titleText;

    EditText nameInput;
    EditText passwordInput;
    private View loginButton;
    private View selectAccountView;
    private View forgetPasswordView;

    private EditText phoneInput;
    private EditText smsCodeInput;
    TextView getCodeView;
    private Button phoneLoginButton;

    private NetworkImageView extPhoneIcon;
    private NetworkImageView extNameIcon;
    private NetworkImageView extWeiboIcon;
    private NetworkImageView extQqIcon;

    private NetworkImageView registerExtNameIcon;
    private NetworkImageView registerExtPhoneIcon;
    private NetworkImageView registerExtEmailIcon;
    private TextView haveAccountView;

    private View registerModeLayout;
    private View loginModeLayout;

    private EditText registerPhoneInput;
    private EditText registerPhonePasswordInput;
    private SlipSwitch phoneSwitch;
    private EditText phoneVerCodeInput;
    TextView resendSmsView;
    private Button completeByPhoneButton;

    private View phoneNumLayout;
    private View phonePasswordLayout;
    View phoneVerCodeLayout;
    private TextView phoneVerCodeNotice;

    /**
     * Captured by the first step of phone or email registration and reused by the verification
     * step, submitRegistration and sendEmailVerifyCode, so the second step does not read the input
     * fields again.
     */
    private String registerPassword;
    private String registerPhone;
    private String registerEmail;

    EditText registerNameInput;
    EditText registerNamePasswordInput;
    private SlipSwitch namePasswordSwitch;
    private View completeByNameButton;
    private View deleteNameView;

    private TextView nameHintText;

    /**
     * The panel that is showing now. phoneVerCodeLayout and emailVerifyPanel count as panels here
     * even though they sit inside the register panels, which is how the complete buttons and back
     * navigation know which step they are on.
     */
    View currentPanel;

    private View loginPanel;
    View loginByPhonePanel;
    private View registerByNamePanel;
    View registerByPhonePanel;
    private View registerByEmailPanel;
    private Button completeByEmailButton;

    View emailVerifyPanel;
    private EditText registerEmailInput;
    private EditText registerEmailPasswordInput;
    private SlipSwitch emailSwitch;
    TextView resendEmailView;
    private View emailEditLayout;
    private TextView toEmailView;

    AnnView annView;
    JsonRequest<AnnouncementListTO> announcementRequest;

    /**
     * Message codes handled by handlerCallback. The values only need to be distinct within this
     * handler.
     */
    private static final int MSG_CHANGE_LOGIN_MODE2NAME = 100013;
    private static final int MSG_CHANGE_LOGIN_MODE2PHONE = 100014;
    private static final int MSG_SWITCH_PROTOCOL_TO_HTTP_WHEN_LOGIN = 100015;
    private static final int MSG_SWITCH_PROTOCOL_TO_HTTP_WHEN_REGISTER = 100016;
    private static final int MSG_SWITCH_PROTOCOL_TO_HTTP_WHEN_GET_CODE = 100017;
    private static final int MSG_GET_ANNOUNCEMENT = 100023;

    private static final int MSG_LOGIN_TIMEOUT = 100025;
    private static final int MSG_GET_USER_INFO = 100026;

    private static final int MSG_DOWNLOAD_ANNOUNCEMENT_TIMEOUT = 100029;

    /**
     * Request code the QQ SDK reports its result with; onActivityResult passes the data to the SDK
     * when it arrives with result code 10101.
     */
    private static final int REQUEST_QQ = 10100;

    Handler handler;

    private String qqOpenId;
    private String qqAccessToken;
    private String qqNickname;
    private String qqGender;
    /**
     * Static and assigned on each first creation of the view; initQqSdk passes it to QQAuth and
     * Tencent.
     */
    public static String appId;
    /**
     * Static, so a QQ session created by one instance is seen by the next; startQqLogin rebuilds
     * it only when it or tencent is null.
     */
    public static QQAuth qqAuth;
    private Tencent tencent;
    /**
     * Built by updateLoginIcons from the app key of an enabled type-4 entry; openWeiboLogin does
     * nothing while it is empty.
     */
    private String weiboUrl;
    private UserInfo qqUserInfo;

    VerifyDialog verifyDialog;
    
    /**
     * Encrypted string of the chosen saved account. When it is not empty, login skips the password
     * checks and sends it to the server with whatever password was typed.
     */
    String savedToken = null;
    // Shown in the password field when a saved token is used instead of a typed password.
    String PLACEHOLDER_PASSWORD = "fakepassword";

    /**
     * Holds the quickLogin flag of the last call to login, so a retry message repeats the same
     * kind of login.
     */
    private boolean isNameLoginMode = false;

    /**
     * Guard for the code-sending and registration steps: registerAccount and submitRegistration
     * return while it is true. The error listeners clear it.
     */
    boolean isBusy;

    /**
     * The delayed start of the latest login request. It is kept so the timeout message and
     * resetLoginState can remove it before it runs.
     */
    private LoginTimeoutTask loginTimeoutTask;

    /**
     * Runs when the announcement view finishes, and also directly from onCreateView when
     * announcements were already shown this process.
     */
    private AnnView.OnFinishListener annViewListener = new AnnView.OnFinishListener() {

        @Override
        public final void onFinish() {
            // A stored flag asks for one start without auto-login: the form is shown and the flag
            // is cleared, so later starts try auto-login again.
            boolean restartToSwitch = Util.getFromSharedPreferences(context, "KEY_SP_RESTART_APP_TO_SWITCH_ACCOUNT", false);
            annView.setVisibility(View.GONE);
            if (restartToSwitch) {
                loginLayout.setVisibility(View.VISIBLE);
                Util.sharedPreferencesSave(context, "KEY_SP_RESTART_APP_TO_SWITCH_ACCOUNT", false);
            } else {
                tryAutoLogin();
            }
        }
    };
    /**
     * The same listener is given to tencent.login, UserInfo.getUserInfo and
     * Tencent.handleResultData, so every QQ SDK result reaches one object.
     */
    private IUiListener qqLoginListener = new QqLoginListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated and set up only once per fragment instance; later calls return the
        // cached root view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dcn_login_main, null);
            // The Handler binds to the looper of the thread calling onCreateView, which for
            // fragment callbacks is the main thread, so its messages can touch views.
            handler = new Handler(handlerCallback);
            initViews();

            appId = "YOUR_QQ_APP_ID";

            // SdkConfig.announcementLoaded is a process-wide flag: announcements are requested at
            // most once, and later views go straight to the finish logic, which then tries
            // auto-login.
            if (!SdkConfig.announcementLoaded) {
                SdkConfig.announcementLoaded = true;
                showProgress(context.getString(R.string.dcn_get_announcement));
                loadAnnouncement();
            } else {
                annViewListener.onFinish();
            }
        }
        // A cached root view may still be attached to the container of an earlier onCreateView; it
        // is detached first because a view can have only one parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {

        // Computes a width of 90% of the shorter screen side, for example 1080 by 1920 gives 972.
        // It is used only when the root view has no layout params yet; existing params keep their
        // width and only get centered.
        int width = Util.getScreenWidth(context);
        int height = Util.getScreenHeight(context);

        width = (int) (Math.min(width, height) * 0.9);

        FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) rootView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.FILL_PARENT);
        }

        params.gravity = Gravity.CENTER;
        rootView.setLayoutParams(params);

        annView = (AnnView) rootView.findViewById(R.id.dcn_annView);
        annView.setOnFinishListener(annViewListener);

        loginLayout = rootView.findViewById(R.id.dcn_login_layout);
        logoImage = (ImageView) rootView.findViewById(R.id.dcn_title);
        titleText = (TextView) rootView.findViewById(R.id.dcn_title_text);

        exitView = rootView.findViewById(R.id.dcn_exit);
        exitView.setOnClickListener(this);

        backView = rootView.findViewById(R.id.dcn_back);
        backView.setOnClickListener(this);

        haveAccountView = (TextView) rootView.findViewById(R.id.dcn_register_have_account);
        haveAccountView.setOnClickListener(this);

        View registerButton = rootView.findViewById(R.id.dcn_register);
        registerButton.setOnClickListener(this);

        loginPanel = rootView.findViewById(R.id.dcn_content_login);
        loginByPhonePanel = rootView.findViewById(R.id.dcn_content_login_by_phone);

        extPhoneIcon = (NetworkImageView) rootView.findViewById(R.id.dcn_login_ext_phone_iv);
        extPhoneIcon.setOnClickListener(this);

        extNameIcon = (NetworkImageView) rootView.findViewById(R.id.dcn_login_ext_name_iv);
        extNameIcon.setOnClickListener(this);

        extWeiboIcon = (NetworkImageView) rootView.findViewById(R.id.dcn_login_ext_weibo_iv);
        extWeiboIcon.setOnClickListener(this);

        extQqIcon = (NetworkImageView) rootView.findViewById(R.id.dcn_login_ext_qq_iv);
        extQqIcon.setOnClickListener(this);

        phoneInput = (EditText) loginByPhonePanel.findViewById(R.id.dcn_login_phone);
        phoneInput.addTextChangedListener(new ClearableTextWatcher(phoneInput, loginByPhonePanel
                .findViewById(R.id.dcn_delete_login_phone)));

        smsCodeInput = (EditText) loginByPhonePanel.findViewById(R.id.dcn_login_smscode);
        smsCodeInput.addTextChangedListener(new ClearableTextWatcher(smsCodeInput, loginByPhonePanel
                .findViewById(R.id.dcn_delete_login_smscode)));

        phoneLoginButton = (Button) loginByPhonePanel.findViewById(R.id.dcn_login_by_phone_bt);
        phoneLoginButton.setOnClickListener(this);

        nameInput = (EditText) loginPanel.findViewById(R.id.dcn_name);
        // Moving to the next field from the name clears the password, so a password left over from
        // another account is not sent with the new name.
        nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    passwordInput.setText("");
                }
                return false;
            }
        });
        nameInput.addTextChangedListener(new ClearableTextWatcher(nameInput, loginPanel
                .findViewById(R.id.dcn_delete_name)));

        passwordInput = (EditText) loginPanel.findViewById(R.id.dcn_password);
        passwordInput.addTextChangedListener(new ClearableTextWatcher(passwordInput, loginPanel
                .findViewById(R.id.dcn_delete_password)));
        // The keyboard's done action hides the keyboard and starts a normal (not quick) login, the
        // same as the login button.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    login(false, "");
                    return true;
                }
                return false;
            }
        });

        loginButton = loginPanel.findViewById(R.id.dcn_login);
        loginButton.setOnClickListener(this);

        selectAccountView = loginPanel.findViewById(R.id.dcn_select_name);
        selectAccountView.setOnClickListener(this);

        forgetPasswordView = loginPanel.findViewById(R.id.dcn_forget_password);
        forgetPasswordView.setOnClickListener(this);

        getCodeView = (TextView) loginByPhonePanel.findViewById(R.id.dcn_phone_login_get_code);
        getCodeView.setOnClickListener(this);

        DatabaseUtil.getInstance(context);
        userList = DatabaseUtil.getUsers();

        if (userList.size() > 0) {
            UserTO defaultUser = null;
            // Picks the default account: the saved user whose mid matches the stored default. If
            // the stored value is missing (-1) or no user matches, the first saved user is used.
            // For example, a stored 42 with saved mids 7 and 42 selects the second user.
            long mid = Util.getFromSharedPreferences("dj__default_account", context, -1L);
            if (mid > 0) {
                for (UserTO u : userList) {
                    if (u.getMid() == mid) {
                        defaultUser = u;
                        break;
                    }
                }
            }
            if (defaultUser == null) {
                defaultUser = userList.get(0);
            }
            nameInput.setText(defaultUser.getUserName());
            nameInput.setSelection(defaultUser.getUserName().length());
            passwordInput.setText(defaultUser.getPassword());
            // When the account has an encrypted token, the placeholder replaces any stored
            // password, so the token and not a typed password is what login sends.
            savedToken = defaultUser.getEncryptedStrV4();
            if (!TextUtils.isEmpty(savedToken)) {
                passwordInput.setText(PLACEHOLDER_PASSWORD);
            }
            selectAccountView.setVisibility(View.VISIBLE);
            // Remarks are requested only when at least one saved account exists, since the request
            // is built from userList.
            loadAccountRemarks();
        } else {
            selectAccountView.setVisibility(View.GONE);
        }

        thirdLoginList = DatabaseUtil.getInstance(context).getThirdLogins();
        thirdRegistList = DatabaseUtil.getInstance(context).getThirdRegists();

        registerModeLayout = rootView.findViewById(R.id.dcn_register_mode_ly);
        loginModeLayout = rootView.findViewById(R.id.dcn_login_mode_ly);

        registerExtNameIcon = (NetworkImageView) registerModeLayout.findViewById(R.id.dcn_register_ext_name_iv);
        registerExtNameIcon.setOnClickListener(this);

        registerExtPhoneIcon = (NetworkImageView) registerModeLayout.findViewById(R.id.dcn_register_ext_phone_iv);
        registerExtPhoneIcon.setOnClickListener(this);

        registerExtEmailIcon = (NetworkImageView) registerModeLayout.findViewById(R.id.dcn_register_ext_email_iv);
        registerExtEmailIcon.setOnClickListener(this);

        registerByNamePanel = rootView.findViewById(R.id.dcn_content_register_by_name);

        registerNameInput = (EditText) registerByNamePanel.findViewById(R.id.dcn_register_name);

        nameHintText = (TextView) registerByNamePanel.findViewById(R.id.dcn_register_tv_name_hint);

        deleteNameView = registerByNamePanel.findViewById(R.id.dcn_delete_name);
        deleteNameView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                registerNameInput.setText("");
                registerNameInput.requestFocus();
            }
        });

        // The clear button of the register name field is shown only while the field has focus and
        // holds text; the text watcher below keeps the same rule as the text changes.
        registerNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Editable editable = registerNameInput.getText();
                int len = editable.length();

                if (len > 0 && hasFocus) {
                    deleteNameView.setVisibility(View.VISIBLE);
                } else {
                    deleteNameView.setVisibility(View.GONE);
                }
            }
        });

        registerNameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = registerNameInput.getText().length();

                if (registerNameInput.isFocused() && len > 0) {
                    deleteNameView.setVisibility(View.VISIBLE);
                } else {
                    deleteNameView.setVisibility(View.GONE);
                }

                // The hint string is formatted with the current length, so it updates on every
                // keystroke.
                String nameHintContent = context.getString(R.string.dcn_name_register_name_hint, len);
                nameHintText.setText(nameHintContent);
            }
        });

        registerNamePasswordInput = (EditText) registerByNamePanel.findViewById(R.id.dcn_register_name_set_password);
        registerNamePasswordInput.addTextChangedListener(new ClearableTextWatcher(registerNamePasswordInput,
                registerByNamePanel.findViewById(R.id.dcn_delete_password)));

        namePasswordSwitch = (SlipSwitch) registerByNamePanel.findViewById(R.id.dcn_password_switch);
        namePasswordSwitch.setOnSwitchChangedListener(this);

        completeByNameButton = registerByNamePanel.findViewById(R.id.dcn_complete_by_name);
        completeByNameButton.setOnClickListener(this);

        registerByPhonePanel = rootView.findViewById(R.id.dcn_content_register_by_phone);

        registerPhoneInput = (EditText) registerByPhonePanel.findViewById(R.id.dcn_register_phone);
        registerPhoneInput.addTextChangedListener(new ClearableTextWatcher(registerPhoneInput, registerByPhonePanel
                .findViewById(R.id.dcn_delete_register_phone)));

        phoneVerCodeInput = (EditText) registerByPhonePanel.findViewById(R.id.dcn_phone_ver_code);
        phoneVerCodeInput.addTextChangedListener(new ClearableTextWatcher(phoneVerCodeInput, registerByPhonePanel
                .findViewById(R.id.dcn_delete_phone_ver_code)));

        registerPhonePasswordInput = (EditText) registerByPhonePanel.findViewById(R.id.dcn_register_phone_set_password);
        registerPhonePasswordInput
                .addTextChangedListener(new ClearableTextWatcher(registerPhonePasswordInput, registerByPhonePanel
                        .findViewById(R.id.dcn_delete_register_phone_set_password)));

        phoneSwitch = (SlipSwitch) registerByPhonePanel.findViewById(R.id.dcn_password_switch);
        phoneSwitch.setOnSwitchChangedListener(this);

        completeByPhoneButton = (Button) registerByPhonePanel.findViewById(R.id.dcn_complete_by_phone);
        completeByPhoneButton.setOnClickListener(this);

        phoneNumLayout = registerByPhonePanel.findViewById(R.id.dcn_phone_num_ly);
        phonePasswordLayout = registerByPhonePanel.findViewById(R.id.dcn_phone_set_password_ly);
        phoneVerCodeLayout = registerByPhonePanel.findViewById(R.id.dcn_phone_ver_code_ly);
        phoneVerCodeNotice = (TextView) registerByPhonePanel.findViewById(R.id.dcn_get_phone_ver_code_notice);

        resendSmsView = (TextView) registerByPhonePanel.findViewById(R.id.dcn_resend_smscode);
        resendSmsView.setOnClickListener(this);

        registerByEmailPanel = rootView.findViewById(R.id.dcn_content_register_by_email);

        completeByEmailButton = (Button) registerByEmailPanel.findViewById(R.id.dcn_complete_by_email);
        completeByEmailButton.setOnClickListener(this);

        emailEditLayout = registerByEmailPanel.findViewById(R.id.dcn_email_edit_ly);

        emailVerifyPanel = registerByEmailPanel.findViewById(R.id.dcn_get_email_ver_code_notice_ly);

        toEmailView = (TextView) registerByEmailPanel.findViewById(R.id.dcn_to_email);
        toEmailView.setOnClickListener(this);

        registerEmailInput = (EditText) registerByEmailPanel.findViewById(R.id.dcn_register_email);
        registerEmailInput.addTextChangedListener(new ClearableTextWatcher(registerEmailInput, registerByEmailPanel
                .findViewById(R.id.dcn_delete_name)));

        registerEmailPasswordInput = (EditText) registerByEmailPanel.findViewById(R.id.dcn_register_email_set_password);
        registerEmailPasswordInput
                .addTextChangedListener(new ClearableTextWatcher(registerEmailPasswordInput, registerByEmailPanel
                        .findViewById(R.id.dcn_delete_password)));

        emailSwitch = (SlipSwitch) registerByEmailPanel.findViewById(R.id.dcn_password_switch);
        emailSwitch.setOnSwitchChangedListener(this);

        resendEmailView = (TextView) registerByEmailPanel.findViewById(R.id.dcn_resend_email);
        resendEmailView.setOnClickListener(this);

        // Starts on the login panel; updateLoginIcons then hides the phone, QQ and Weibo icons
        // that have no enabled entry.
        currentPanel = loginPanel;
        updateLoginIcons();
    }

    /**
     * Asks the server for announcements. Without a URI it clears the stored announcements and
     * shows none; otherwise a 10-second timeout message is armed before the request goes out.
     */
    private void loadAnnouncement() {

        Uri uri = ApiUrls.buildAnnounceListUri(context);
        Log.d(LOG_TAG, "list ann " + uri);
        if (uri == null) {
            dismissProgress();
            Util.saveAnnouncement(context, null);
            rootView.setVisibility(View.VISIBLE);
            annView.setAnnouncements((List) null);
        } else {
            // If no response arrives within 10 seconds, MSG_DOWNLOAD_ANNOUNCEMENT_TIMEOUT
            // dismisses the progress dialog and shows the login form.
            handler.sendEmptyMessageDelayed(MSG_DOWNLOAD_ANNOUNCEMENT_TIMEOUT, 10 * 1000);
            DatabaseUtil db = DatabaseUtil.getInstance(context);
            announcementRequest = new JsonRequest<AnnouncementListTO>(1, uri.toString(),
                    new AnnouncementResponseListener(this, db), new AnnouncementErrorListener(this), null,
                    AnnouncementListTO.class);
            RequestDispatcher.enqueue(context, announcementRequest);
        }
    }

    @Override
    public void onClick(View v) {

        // The first chain handles navigation, third-party sign-in, exit and the mail link; the
        // second chain handles form actions. They test different views, so a click runs one branch
        // in total.
        int id = v.getId();
        if (id == R.id.dcn_register || v == registerExtPhoneIcon) {
            switchPanel(registerByPhonePanel);
        } else if (v == registerExtNameIcon) {
            switchPanel(registerByNamePanel);
        } else if (v == registerExtEmailIcon) {
            switchPanel(registerByEmailPanel);
        } else if (id == R.id.dcn_login_ext_phone_iv) {
            Log.i(LOG_TAG, "dcn_login_ext_phone_iv");
            switchPanel(loginByPhonePanel);
        } else if (id == R.id.dcn_login_ext_name_iv || id == R.id.dcn_register_have_account) {
            Log.i(LOG_TAG, "dcn_login_ext_phone_iv");
            switchPanel(loginPanel);
        } else if (id == R.id.dcn_login_ext_weibo_iv) {
            Log.i(LOG_TAG, "dcn_sina_weibo_sdk");
            openWeiboLogin();
        } else if (id == R.id.dcn_login_ext_qq_iv) {
            startQqLogin();
        } else if (id == R.id.dcn_back) {
            navigateBack();
        } else if (id == R.id.dcn_exit) {
            // Pending messages are cancelled only while the fragment is attached, because the
            // cancel path reads context to report the cancellation.
            if (getActivity() != null) {
                cancelPendingMessages();
            }
            closeFragment();
        } else if (id == R.id.dcn_to_email) {
            int startIndex = registerEmail.indexOf("@");
            String emailServer = registerEmail.substring(startIndex + 1, registerEmail.length());
            String uri = "http://mail." + emailServer;
            Util.openBrowser(getActivity(), uri);
        }

        if (v == loginButton) {
            login(false, "");
        } else if (v == phoneLoginButton) {
            loginByPhoneAndCode(phoneInput.getText().toString(), smsCodeInput.getText().toString(), "");
        } else if (v == selectAccountView) {
            // Opens the account list in SdkActivity; the picked account comes back in
            // onActivityResult under REQUEST_SELECT_ACCOUNT.
            Intent it = new Intent(getActivity(), SdkActivity.class);
            it.putExtra("KEY_POSITION", 9);
            startActivityForResult(it, REQUEST_SELECT_ACCOUNT);
        } else if (v == completeByNameButton) {
            registerAccount(registerNameInput.getText().toString(), registerNamePasswordInput.getText().toString(),
                    1);
        } else if (v == completeByPhoneButton) {
            // Two-step phone registration: on the first step the number and password are stored
            // and checked; once the code layout is current, the same button submits the stored
            // values with the typed code.
            if (currentPanel == phoneVerCodeLayout) {
                submitRegistration(2, registerPhone, "", registerPassword);
            } else {
                registerPassword = registerPhonePasswordInput.getText().toString();
                registerPhone = registerPhoneInput.getText().toString();
                registerAccount(registerPhone, registerPassword, 2);
            }

        } else if (v == completeByEmailButton) {
            // Same two steps for email: the verification step reuses the address and password
            // stored by the first step.
            if (currentPanel == emailVerifyPanel) {
                submitRegistration(3, "", registerEmail, registerPassword);
            } else {
                registerPassword = registerEmailPasswordInput.getText().toString();
                registerEmail = registerEmailInput.getText().toString();
                registerAccount(registerEmail, registerPassword, 3);
            }
        } else if (v == getCodeView || v == resendSmsView) {
            sendPhoneVerifyCode();
        } else if (v == resendEmailView) {
            sendEmailVerifyCode(registerEmailInput.getText().toString());
        } else if (v == forgetPasswordView) {
            String title = context.getString(R.string.dcn_retrieve_password);
            Intent intent = new Intent();
            intent.putExtra("KEY_POSITION", 5);
            // Opens the password recovery page full screen in SdkActivity with the title bar
            // hidden.
            intent.putExtra("KEY_LINK", "http://oauth.sdk.example/auth/goFindPwdWay.html?display=wap");
            intent.putExtra("KEY_TITLE", title);
            intent.putExtra("KEY_SHOW_TITLE_BAR", false);
            intent.putExtra("KEY_THEME", R.style.dcn_full_screen_activity);
            intent.setClass(context, SdkActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Stops the announcement, login-retry, login-timeout and register messages so none run after
     * the screen is left. If no user is logged in, the host is told the login was cancelled with
     * code 2002.
     */
    private void cancelPendingMessages() {

        handler.removeMessages(MSG_GET_ANNOUNCEMENT);
        handler.removeMessages(MSG_SWITCH_PROTOCOL_TO_HTTP_WHEN_LOGIN);
        handler.removeMessages(MSG_LOGIN_TIMEOUT);
        handler.removeMessages(MSG_SWITCH_PROTOCOL_TO_HTTP_WHEN_REGISTER);
        handler.removeMessages(MSG_DOWNLOAD_ANNOUNCEMENT_TIMEOUT);

        if (!Util.isLogined(context) && LoginCallbackHolder.loginCallback != null) {
            LoginInfo info = new LoginInfo(context.getString(R.string.dcn_cancel_login));
            LoginCallbackHolder.loginCallback.callback(2002, info);
        }
    }

    /**
     * Returns true when an inner panel went back one step. On the login panel nothing is handled,
     * so pending work is cancelled and false is returned.
     */
    @Override
    public final boolean navigateBack() {

        boolean isHandled = returnToPreviousPanel();
        if (!isHandled) {
            cancelPendingMessages();
        }

        return isHandled;
    }

    /**
     * Maps each panel to its parent: the code steps go back to their register panels and
     * everything else to the login panel. The animations run in the opposite direction to
     * switchPanel.
     */
    private boolean returnToPreviousPanel() {

        View targetPanel = null;
        if (currentPanel == loginByPhonePanel) {
            targetPanel = loginPanel;
        } else if (currentPanel == registerByNamePanel) {
            targetPanel = loginPanel;
        } else if (currentPanel == phoneVerCodeLayout) {
            targetPanel = registerByPhonePanel;
        } else if (currentPanel == registerByPhonePanel) {
            targetPanel = loginPanel;
        } else if (currentPanel == emailVerifyPanel) {
            targetPanel = registerByEmailPanel;
        } else if (currentPanel == registerByEmailPanel) {
            targetPanel = loginPanel;
        }

        if (targetPanel == null) {
            return false;
        }

        if (targetPanel == loginPanel) {
            registerModeLayout.setVisibility(View.GONE);
        }
        currentPanel.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dcn_to_right));
        currentPanel.setVisibility(View.GONE);
        targetPanel.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dcn_from_left));
        targetPanel.setVisibility(View.VISIBLE);
        showPanel(targetPanel);

        return true;
    }

    /**
     * Requests an email verification code for the address and the password stored by the first
     * registration step. A network error dismisses the progress, shows a toast, reports 2001 and
     * clears isBusy.
     */
    private void sendEmailVerifyCode(String emailAccount) {

        if (!Util.checkNet(getActivity())) {
            return;
        }

        isBusy = true;
        String text = context.getString(R.string.dcn_sending_email_progress);
        showProgress(text);

        Uri uri = ApiUrls.buildSendEmailUri(emailAccount, registerPassword);
        JsonRequest<BaseTO> request = new JsonRequest<BaseTO>(1, uri.toString(),
                new SendEmailResponseListener(this), new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgress();
                        String note = context.getString(R.string.dcn_send_code_failed);
                        showToast(note);
                        if (LoginCallbackHolder.loginCallback != null) {
                            String msg = "";
                            if (error !=null) {
                                msg = error.getMessage();
                            }
                            LoginInfo info = new LoginInfo(msg);
                            LoginCallbackHolder.loginCallback.callback(2001, info);
                        }
                        isBusy = false;
                    }
                }, null, BaseTO.class);

        RequestDispatcher.enqueue(context, request);
    }

    /**
     * Sends an SMS code for the phone field of the current panel and reports errors the same way
     * as the email request.
     */
    final void sendPhoneVerifyCode() {

        if (!Util.hasConnectedNetwork(context)) {
            showToast(context.getString(R.string.dcn_no_network));
            return;
        }

        String phone;
        int accountType;
        // The phone login panel asks for account type 2 and the register panel for type 1.
        if (currentPanel == loginByPhonePanel) {
            phone = phoneInput.getText().toString();
            accountType = 2;
        } else {
            phone = registerPhoneInput.getText().toString();
            accountType = 1;
        }

        if (TextUtils.isEmpty(phone)) {
            String note = context.getString(R.string.dcn_no_phone_num_warning);
            showToast(note);
            return;
        } else if (!Util.isPhone(phone) || phone.length() > 11) {
            String note = context.getString(R.string.dcn_wrong_phone_num_warning);
            showToast(note);
            return;
        }

        isBusy = true;
        String text = context.getString(R.string.dcn_sending_code_progress);
        showProgress(text);

        Uri uri = ApiUrls.buildSendSmsUri(phone, accountType);
        JsonRequest<BaseTO> request = new JsonRequest<BaseTO>(1, uri.toString(),
                new SendSmsResponseListener(this), new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgress();
                        String note = context.getString(R.string.dcn_send_code_failed);
                        showToast(note);
                        if (LoginCallbackHolder.loginCallback != null) {
                            String msg = "";
                            if (error != null) {
                                msg = error.getMessage();
                            }
                            LoginInfo info = new LoginInfo(msg);
                            LoginCallbackHolder.loginCallback.callback(2001, info);
                        }
                        isBusy = false;
                    }

                }, null, BaseTO.class);

        RequestDispatcher.enqueue(context, request);
    }

    /**
     * Submits the final registration step. Only type 2 (phone) sends the typed SMS code; email
     * registration sends an empty code.
     */
    private void submitRegistration(int accountType, String phoneNum, String emailAddress, String password) {


        if (isBusy) {
            return;
        }

        if (!Util.checkNet(getActivity())) {
            return;
        }

        Log.i(LOG_TAG, "phoneNum = " + phoneNum + " email = " + emailAddress);

        String codeStr = "";
        if (2 == accountType) {
            String code = phoneVerCodeInput.getText().toString();
            codeStr = code;
        }

        isBusy = true;
        showProgress("正在校验...");

        Uri uri = ApiUrls.buildVerifyRegisterUri(phoneNum, emailAddress, codeStr, password);

        JsonRequest<UserTO> request = new JsonRequest<UserTO>(1, uri.toString(), new ValidateResponseListener(
                this), new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A response that arrives after the fragment was detached is dropped,
                        // since context and the dialogs may no longer be usable.
                        if (getActivity() == null) {
                            return;
                        }
                        dismissProgress();
                        String note = context.getString(R.string.dcn_send_code_failed);
                        showToast(note);
                        if (LoginCallbackHolder.loginCallback != null) {
                            String msg = "";
                            if (error != null) {
                                msg = error.getMessage();
                            }
                            LoginInfo info = new LoginInfo(msg);
                            LoginCallbackHolder.loginCallback.callback(2001, info);
                        }
                        isBusy = false;
                    }
                }, null, UserTO.class);
        RequestDispatcher.enqueue(context, request);
    }

    /**
     * First registration step: validates the account for its type (1 name, 2 phone, 3 email) and
     * the password, then asks the server whether the account can be registered. The success
     * listener receives the type and account to continue the flow.
     */
    private void registerAccount(String account, String password, int accountType) {

        Log.i(LOG_TAG, "account = " + account + " ,accountType = " + accountType);

        if (isBusy) {
            return;
        }

        if (!Util.hasConnectedNetwork(context)) {
            String note = context.getString(R.string.dcn_no_network);
            showToast(note);
            return;
        }

        if (accountType == 1) {
            if (!validateName(account)) {
                return;
            }
        } else if (accountType == 2) {
            if (!validatePhone(account)) {
                return;
            }
        } else if (accountType == 3) {
            if (!validateEmail(account)) {
                return;
            }
        }

        if (!validatePassword(password)) {
            return;
        }

        isBusy = true;
        showProgress(context.getString(R.string.dcn_register_check_account));

        Uri uri = ApiUrls.buildCheckRegAccountUri(account, String.valueOf(accountType));

        JsonRequest<BaseTO> request = new JsonRequest<BaseTO>(1, uri.toString(),
                new SendCodeResponseListener(this, accountType, account), new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) {
                            return;
                        }
                        dismissProgress();
                        String note = context.getString(R.string.dcn_send_code_failed);
                        showToast(note);
                        if (LoginCallbackHolder.loginCallback != null) {
                            String msg = "";
                            if (error != null) {
                                msg = error.getMessage();
                            }
                            LoginInfo info = new LoginInfo(msg);
                            LoginCallbackHolder.loginCallback.callback(2001, info);
                        }
                        isBusy = false;
                    }
                }, null, BaseTO.class);
        RequestDispatcher.enqueue(context, request);
    }

    /**
     * Sends QQ identity data to the server's OAuth callback together with the device's phone
     * number. isRequesting blocks a second call while it is set.
     */
    private void loginWithQqAccount(String loginType, String openId, String accessToken, String nickname, String gender) {

        if (isRequesting) {
            return;
        }

        if (!Util.checkNet(getActivity())) {
            return;
        }

        isRequesting = true;

        String phone = getPhoneNumber();

        showProgress(context.getString(R.string.dcn_loading_progress));

        Uri uri = ApiUrls.buildOauthCallbackUri("qq");

        HashMap<String, String> params = ApiUrls.buildOauthParams(loginType, openId, accessToken, nickname,
                gender, phone);
        JsonRequest<UserTO> request = new JsonRequest<UserTO>(1, uri.toString(),
                new QqLoginResponseListener(this), new RegisterErrorListener(this), params, UserTO.class);

        RequestDispatcher.enqueue(context, request);
    }

    /**
     * Same as QQ login but for the Weibo provider, with its own success and error listeners.
     */
    private void loginWithSinaAccount(String loginType, String openId, String accessToken, String nickname,
            String gender) {

        if (isRequesting) {
            return ;
        }

        if (!Util.checkNet(context)) {
            return ;
        }

        isRequesting = true;

        String phone = getPhoneNumber();

        showProgress(context.getString(R.string.dcn_loading_progress));

        Uri uri = ApiUrls.buildOauthCallbackUri("sina");

        HashMap<String, String> params = ApiUrls.buildOauthParams(loginType, openId, accessToken, nickname, gender, phone);
        JsonRequest<UserTO> request = new JsonRequest<UserTO>(1, uri.toString(), new SinaLoginResponseListener(this), new SinaLoginErrorListener(this), params, UserTO.class);

        RequestDispatcher.enqueue(context, request);
    }

    /**
     * Reads the SIM line number and strips a "+86" prefix: "+8613800000000" becomes "13800000000".
     * The number can be null when the device does not report one, and null is returned as is.
     */
    private String getPhoneNumber() {

        String phone;

        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        phone = manager.getLine1Number();

        if (phone != null && phone.startsWith("+86")) {
            phone = phone.substring(3, phone.length());
        }

        return phone;
    }

    /**
     * Registers with name and password from the register name panel and passes
     * nickNameAsRegisterName to the server; the retry message passes an empty string.
     */
    private void registerByName(String nickNameAsRegisterName) {

        if (isProgressDisabled) {
            return;
        }

        if (isRequesting) {
            return;
        }

        if (!Util.checkNet(getActivity())) {
            return;
        }

        String name = registerNameInput.getText().toString();
        String password = registerNamePasswordInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            String note = context.getString(R.string.dcn_no_name_warning);

            showToast(note);
            return;
        } else if (name.length() < 2) {
            String note = context.getString(R.string.dcn_name_too_short_warning);
            showToast(note);
            return;
        } else if (!name.substring(0, 1).matches("[a-zA-Z]")) {
            String note = context.getString(R.string.dcn_name_start_with_char_warning);
            showToast(note);
            return;
        } else if (!name.matches("^[A-Za-z0-9_]{2,10}$")) {
            String note = context.getString(R.string.dcn_name_char_num_warning);
            showToast(note);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            String note = context.getString(R.string.dcn_no_password_warning);
            showToast(note);
            return;
        } else if (password.length() < 6 || password.length() > 16) {
            String note = context.getString(R.string.dcn_password_length_warning);
            showToast(note);
            return;
        } else if (!password.matches("[A-Za-z0-9]+")) {
            String note = context.getString(R.string.dcn_password_wrong_char_warning);
            showToast(note);
            return;
        }

        isRequesting = true;

        showProgress(context.getString(R.string.dcn_registering_progress));

        Uri uri = ApiUrls.buildRegByUsernameUri(nickNameAsRegisterName, name, password);
        registerRequest = new JsonRequest<UserTO>(1, uri.toString(), new RegisterResponseListener(this),
                new RegisterRetryErrorListener(this), null, UserTO.class);
        RequestDispatcher.enqueue(context, registerRequest);
    }

    /**
     * Logs in with a phone number and a 6-character SMS code. No progress dialog is opened here,
     * yet the error path still dismisses one and clears verifyDialog.
     */
    public final void loginByPhoneAndCode(String phoneNum, String code, String nickName) {

        if (!Util.hasConnectedNetwork(context)) {
            showToast(context.getString(R.string.dcn_no_network));
            return;
        }

        if (!validatePhone(phoneNum) || !validateCode(code)) {
            return;
        }

        Uri uri = ApiUrls.buildLoginPhoneUri(phoneNum, code, nickName);

        Log.d(LOG_TAG, "loginByPhoneNumAndCode uri = " + uri);

        JsonRequest<UserTO> request = new JsonRequest<UserTO>(1, uri.toString(), new LoginResponseListener(
                this, phoneNum, code), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                dismissProgress();
                String note = context.getString(R.string.dcn_login_failed);
                showToast(note);
                if (LoginCallbackHolder.loginCallback != null) {
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }
                    LoginInfo info = new LoginInfo(msg);
                    LoginCallbackHolder.loginCallback.callback(2001, info);
                }
                if (verifyDialog != null) {
                    verifyDialog = null;
                }

            }
        }, null, UserTO.class);
        RequestDispatcher.enqueue(context, request);
    }

    private void openWeiboLogin() {

        if (!Util.checkNet(getActivity())) {
            return;
        }

        // The Weibo page opens only after updateLoginIcons has built weiboUrl from an enabled
        // type-4 entry; its result arrives under REQUEST_WEB_AUTH.
        if (!TextUtils.isEmpty(weiboUrl)) {
            Intent intent = new Intent(getActivity(), SdkActivity.class);
            intent.putExtra("KEY_LINK", weiboUrl);
            intent.putExtra("KEY_POSITION", 11);
            intent.putExtra("KEY_THEME", R.style.dcn_full_screen_activity);
            startActivityForResult(intent, REQUEST_WEB_AUTH);
        }
    }

    private void startQqLogin() {

        if (!Util.checkNet(getActivity())) {
            return;
        }

        try {
            // The SDK objects are created on first use. If creation fails, qqAuth stays null and
            // the following call throws inside this try, which ends in the error toast.
            if (qqAuth == null || tencent == null) {
                initQqSdk();
            }

            // A valid session is logged out first, so the user always goes through a new QQ login.
            if (!qqAuth.isSessionValid()) {
                tencent.login(getActivity(), "all", qqLoginListener);
            } else {
                qqAuth.logout(context);
                tencent.login(getActivity(), "all", qqLoginListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
        }
    }

    private void initQqSdk() {

        try {
            qqAuth = QQAuth.createInstance(appId, context);
            tencent = Tencent.createInstance(appId, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks QQ for the profile of the current session; without a valid session it returns and
     * nothing is requested.
     */
    final void fetchQqUserInfo() {

        if (qqAuth == null || !qqAuth.isSessionValid()) {
            return;
        }

        qqUserInfo = new UserInfo(context, qqAuth.getQQToken());
        qqUserInfo.getUserInfo(qqLoginListener);
    }

    /**
     * Switches the matching password field between plain and masked text. When the field has
     * focus, the cursor goes back to the end of the text so typing continues after the last
     * character.
     */
    @Override
    public final void onPasswordVisibilityChanged(SlipSwitch v, boolean visible) {

        if (v == namePasswordSwitch) {
            if (visible) {
                registerNamePasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                registerNamePasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            if (registerNamePasswordInput.isFocused()) {
                Editable content = registerNamePasswordInput.getText();
                Selection.setSelection(content, content.length());
            }
        } else if (v == phoneSwitch) {
            if (visible) {
                registerPhonePasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                registerPhonePasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            if (registerPhonePasswordInput.isFocused()) {
                Editable etable = registerPhonePasswordInput.getText();
                Selection.setSelection(etable, etable.length());
            }
        } else if (v == emailSwitch) {
            if (visible) {
                registerEmailPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                registerEmailPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            if (registerEmailPasswordInput.isFocused()) {
                Editable content = registerEmailPasswordInput.getText();
                if (content instanceof Spannable) {
                    Spannable spanText = (Spannable) content;
                    Selection.setSelection(spanText, content.length());
                }
            }
        }
    }

    /**
     * Moves forward to a panel. Any open keyboard is hidden first, then the old panel slides out
     * to the left and the new one slides in from the right.
     */
    private void switchPanel(View panel) {

        if (currentPanel == panel) {
            return;
        }

        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        Activity activity = getActivity();
        if (im.isActive() && activity != null && activity.getWindow().getCurrentFocus() != null) {
            im.hideSoftInputFromWindow(activity.getWindow().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        currentPanel.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dcn_to_left));
        currentPanel.setVisibility(View.GONE);
        panel.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dcn_from_right));
        panel.setVisibility(View.VISIBLE);
        showPanel(panel);
    }

    /**
     * Makes the panel current and sets the header and icon rows for it. The icon checks at the end
     * run after the branch, so an icon the config does not enable stays hidden even if the branch
     * made it visible.
     */
    private void showPanel(View panel) {

        currentPanel = panel;

        if (currentPanel == loginPanel) {

            backView.setVisibility(View.GONE);

            registerModeLayout.setVisibility(View.GONE);
            loginModeLayout.setVisibility(View.VISIBLE);
            extPhoneIcon.setVisibility(View.VISIBLE);
            extNameIcon.setVisibility(View.GONE);

            logoImage.setVisibility(View.VISIBLE);
            titleText.setText(R.string.dcn_login_method_mid);
            exitView.setVisibility(View.VISIBLE);

            logoImage.setImageResource(R.drawable.dcn_login_box_logo);
            if (userList.size() > 0) {
                selectAccountView.setVisibility(View.VISIBLE);
            } else {
                selectAccountView.setVisibility(View.GONE);
            }
        } else if (currentPanel == loginByPhonePanel) {
            titleText.setText(R.string.dcn_login_method_phone);
            extPhoneIcon.setVisibility(View.GONE);
            extNameIcon.setVisibility(View.VISIBLE);
        } else if (currentPanel == registerByPhonePanel) {
            backView.setVisibility(View.GONE);

            loginModeLayout.setVisibility(View.GONE);
            registerModeLayout.setVisibility(View.VISIBLE);
            titleText.setText(R.string.dcn_change_register_method_phone);

            completeByPhoneButton.setText(R.string.dcn_label_register);

            registerExtPhoneIcon.setVisibility(View.GONE);
            registerExtNameIcon.setVisibility(View.VISIBLE);
            registerExtEmailIcon.setVisibility(View.VISIBLE);

            phoneNumLayout.setVisibility(View.VISIBLE);
            phonePasswordLayout.setVisibility(View.VISIBLE);
            phoneVerCodeLayout.setVisibility(View.GONE);
            phoneVerCodeNotice.setVisibility(View.GONE);
        } else if (currentPanel == phoneVerCodeLayout) {
            backView.setVisibility(View.VISIBLE);
            registerModeLayout.setVisibility(View.GONE);

            phoneNumLayout.setVisibility(View.GONE);
            phonePasswordLayout.setVisibility(View.GONE);
            phoneVerCodeLayout.setVisibility(View.VISIBLE);
            phoneVerCodeNotice.setVisibility(View.VISIBLE);
            titleText.setText(R.string.dcn_register_verify_method_sms);

            completeByPhoneButton.setText(R.string.dcn_register_verify_done);
        } else if (currentPanel == registerByNamePanel) {
            backView.setVisibility(View.GONE);

            registerModeLayout.setVisibility(View.VISIBLE);
            titleText.setText(R.string.dcn_change_register_method_name);

            registerExtNameIcon.setVisibility(View.GONE);
            registerExtPhoneIcon.setVisibility(View.VISIBLE);
            registerExtEmailIcon.setVisibility(View.VISIBLE);
        } else if (currentPanel == registerByEmailPanel) {
            backView.setVisibility(View.GONE);

            registerModeLayout.setVisibility(View.VISIBLE);
            titleText.setText(R.string.dcn_change_register_method_email);

            completeByEmailButton.setText(R.string.dcn_label_register);

            registerExtEmailIcon.setVisibility(View.GONE);
            registerExtPhoneIcon.setVisibility(View.VISIBLE);
            registerExtNameIcon.setVisibility(View.VISIBLE);
            emailEditLayout.setVisibility(View.VISIBLE);
            emailVerifyPanel.setVisibility(View.GONE);
        } else if (currentPanel == emailVerifyPanel) {
            backView.setVisibility(View.VISIBLE);
            registerModeLayout.setVisibility(View.GONE);
            emailEditLayout.setVisibility(View.GONE);
            emailVerifyPanel.setVisibility(View.VISIBLE);
            completeByEmailButton.setText(R.string.dcn_register_verify_done);
            titleText.setText(R.string.dcn_register_verify_method_email);
        } else {
            // Reached by any view that is none of the known panels; it hides the logo, exit view
            // and back view.
            backView.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.GONE);
            exitView.setVisibility(View.GONE);
            backView.setVisibility(View.GONE);
        }

        updateLoginIcons();

        boolean hasNameLogin = false;
        boolean hasEmailLogin = false;

        // Type 1 loads the phone register icon, type 2 the name icon and type 3 the email icon.
        // The phone icon is never hidden here, while the name and email icons are hidden unless
        // their entry is enabled.
        for (int i = 0; i < thirdRegistList.size(); i++) {
            if (1 == thirdRegistList.get(i).getType()
                    && thirdRegistList.get(i).isEnabled()) {
                ImageLoader.load(context, registerExtPhoneIcon, thirdRegistList.get(i).getIconUrl(),
                        R.drawable.dcn_login_by_phone_selector);
            } else if (2 == thirdRegistList.get(i).getType()
                    && thirdRegistList.get(i).isEnabled()) {
                hasNameLogin = true;
                ImageLoader.load(context, registerExtNameIcon, thirdRegistList.get(i).getIconUrl(),
                        R.drawable.dcn_login_by_name_selector);
            } else if (3 == thirdRegistList.get(i).getType()
                    && thirdRegistList.get(i).isEnabled()) {
                hasEmailLogin = true;
                ImageLoader.load(context, registerExtEmailIcon, thirdRegistList.get(i).getIconUrl(),
                        R.drawable.dcn_login_by_email_selector);
            }
        }

        if (!hasNameLogin) {
            registerExtNameIcon.setVisibility(View.GONE);
        }

        if (!hasEmailLogin) {
            registerExtEmailIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the icons of the enabled login entries. The name icon is not hidden by this method;
     * showPanel decides its visibility.
     */
    private void updateLoginIcons() {

        boolean hasPhoneLogin = false;
        boolean hasQqLogin = false;
        boolean hasWeiboLogin = false;

        // Type 1: name, 2: phone, 3: QQ, 4: Weibo
        for (int i = 0; i < thirdLoginList.size(); i++) {
            if (1 == thirdLoginList.get(i).getType() && thirdLoginList.get(i).isEnabled()) {
                ImageLoader.load(context, extNameIcon, thirdLoginList.get(i).getIconUrl(),
                        R.drawable.dcn_login_by_name_selector);
            } else if (2 == thirdLoginList.get(i).getType() && thirdLoginList.get(i).isEnabled()) {
                hasPhoneLogin = true;
                ImageLoader.load(context, extPhoneIcon, thirdLoginList.get(i).getIconUrl(),
                        R.drawable.dcn_login_by_phone_selector);
            } else if (3 == thirdLoginList.get(i).getType() && thirdLoginList.get(i).isEnabled()) {
                hasQqLogin = true;
                ImageLoader.load(context, extQqIcon, thirdLoginList.get(i).getIconUrl(),
                        R.drawable.dcn_login_by_qq_selector);
            } else if (4 == thirdLoginList.get(i).getType() && thirdLoginList.get(i).isEnabled()) {
                hasWeiboLogin = true;
                ImageLoader.load(context, extWeiboIcon, thirdLoginList.get(i).getIconUrl(),
                        R.drawable.dcn_login_by_weibo_selector);
                weiboUrl = ApiUrls.buildWeiboLoginUrl(thirdLoginList.get(i).getAppKey());
            }
        }

        // These calls only hide icons. The phone icon can reappear through showPanel for the login
        // panel, which then calls this method and hides it again if no entry enables it.
        if (!hasPhoneLogin) {
            extPhoneIcon.setVisibility(View.GONE);
        }

        if (!hasQqLogin) {
            extQqIcon.setVisibility(View.GONE);
        }

        if (!hasWeiboLogin) {
            extWeiboIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Performs the same scan of thirdRegistList as the end of showPanel, without changing the
     * current panel.
     */
    private void updateRegisterIcons() {

        boolean hasNameLogin = false;
        boolean hasEmailLogin = false;

        for (int i = 0; i < thirdRegistList.size(); i++) {
            if (1 == thirdRegistList.get(i).getType()
                    && thirdRegistList.get(i).isEnabled()) {
                ImageLoader.load(context, registerExtPhoneIcon,
                        thirdRegistList.get(i).getIconUrl(), R.drawable.dcn_login_by_phone_selector);
            } else if (2 == thirdRegistList.get(i).getType()
                    && thirdRegistList.get(i).isEnabled()) {
                hasNameLogin = true;
                ImageLoader.load(context, registerExtNameIcon,
                        thirdRegistList.get(i).getIconUrl(), R.drawable.dcn_login_by_name_selector);
            } else if (3 == thirdRegistList.get(i).getType()
                    && thirdRegistList.get(i).isEnabled()) {
                hasEmailLogin = true;
                ImageLoader.load(context, registerExtEmailIcon,
                        thirdRegistList.get(i).getIconUrl(), R.drawable.dcn_login_by_email_selector);
            }
        }

        if (!hasNameLogin) {
            registerExtNameIcon.setVisibility(View.GONE);
        }

        if (!hasEmailLogin) {
            registerExtEmailIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Auto-login needs a name, a saved token, at least one saved account and no active login. It
     * hides the form as INVISIBLE, which keeps its space, and starts a quick login; in every other
     * case the form is shown.
     */
    public final void tryAutoLogin() {

        if (TextUtils.isEmpty(nameInput.getText().toString())
                || TextUtils.isEmpty(savedToken)) {
            loginLayout.setVisibility(View.VISIBLE);
            return;
        }

        if (userList.size() > 0 && !Util.isLogined(context)
                && !TextUtils.isEmpty(savedToken)) {
            loginLayout.setVisibility(View.INVISIBLE);
            login(true, "");
        } else {
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Password login. Quick login skips the password checks, and a saved token also skips them.
     * The request is not sent here: a LoginTimeoutTask sends it after a short delay, and a
     * separate 20-second timeout message is armed.
     */
    private void login(boolean quickLogin, String changedName) {

        if (isLoginInProgress) {
            return;
        }

        isAccountDialogShown = false;

        if (!Util.checkNet(getActivity())) {
            loginLayout.setVisibility(View.VISIBLE);
            return;
        }
        
        // The placeholder is never sent as a password: it is cleared so an empty password with the
        // saved token is used instead.
        if (PLACEHOLDER_PASSWORD.equals(passwordInput.getText().toString())) {
            passwordInput.setText("");
        }

        isQuickLogin = quickLogin;

        String name = nameInput.getText().toString();
        String pwd = passwordInput.getText().toString();

        if (TextUtils.isEmpty(name)) {
            String note = context.getString(R.string.dcn_no_name_warning);
            showToast(note);
            return;
        } else if (!quickLogin && TextUtils.isEmpty(pwd) && TextUtils.isEmpty(savedToken)) {
            String note = context.getString(R.string.dcn_no_password_warning);
            showToast(note);
            return;
        } else if (!quickLogin && (pwd.length() < 6 || pwd.length() > 16) && TextUtils.isEmpty(savedToken)) {
            String note = context.getString(R.string.dcn_password_length_warning);
            showToast(note);
            return;
        }

        isLoginInProgress = true;

        isNameLoginMode = quickLogin;

        // The request is posted with a delay; quick login waits longer so the waiting dialog can be seen.
        long timeout = 1;
        if (quickLogin) {
            timeout = 3000;

            if (!isProgressDisabled) {
                if (waitingDialog == null) {
                    waitingDialog = new WaitingDialog(getActivity(), R.style.dcn_dialog_waiting, this, nameInput
                            .getText().toString());
                }

                if (!waitingDialog.isShowing()) {
                    waitingDialog.show();
                }

                WindowManager.LayoutParams params = waitingDialog.getWindow().getAttributes();
                params.width = Util.getInt(context, 420);
                waitingDialog.getWindow().setAttributes(params);
            }

        } else {
            showProgress(context.getString(R.string.dcn_loading_progress));
        }

        String encryptedSHA256Password = "";
        if (!TextUtils.isEmpty(pwd)) {
            byte[] sha256Data = sha256Bytes(pwd);
            // Hex-encodes the SHA-256 digest in upper case, padded to twice the byte count: 32
            // bytes give the format "%064X", so a digest whose first byte is zero still yields 64
            // characters.
            encryptedSHA256Password = String.format("%0" + (sha256Data.length * 2) + "X", new BigInteger(1, sha256Data));
        }

        // The saved token is sent as is next to the hash. With an empty password the hash field is
        // an empty string and only the token identifies the account.
        Uri uri = ApiUrls.buildLoginUri(name, encryptedSHA256Password, savedToken, changedName);
        // The quick-login flag goes to the success listener along with the raw password; the error
        // path uses it to choose which dialog to dismiss.
        final boolean savePassword = quickLogin;
        JsonRequest<UserTO> request = new JsonRequest<UserTO>(1, uri.toString(),
                new PasswordLoginResponseListener(this, savePassword, pwd), new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) {
                            return;
                        }
                        Log.i(LOG_TAG, "mLoginReqCount enter = " + mLoginRetryCount);
                        // Retry a few times before reporting the failure.
                        if (mLoginRetryCount < MAX_LOGIN_RETRY_COUNT) {
                            // isLoginInProgress is cleared so the retry's own call to login passes
                            // its guard, and the pending timeout is removed because that call arms
                            // a new one.
                            isLoginInProgress = false;
                            mLoginRetryCount++;
                            handler.sendEmptyMessageDelayed(MSG_SWITCH_PROTOCOL_TO_HTTP_WHEN_LOGIN, 3000);
                            handler.removeMessages(MSG_LOGIN_TIMEOUT);
                            return;
                        }
                        // Trace with a maximum of 3: failures at counts 0, 1 and 2 each schedule a
                        // retry 3 seconds later, and the failure at count 3 resets the counter and
                        // reports 2001, so one login makes up to four attempts.
                        mLoginRetryCount = 0;
                        if (verifyDialog != null) {
                            verifyDialog = null;
                        }
                        if (savePassword) {
                            dismissWaitingDialog();
                        } else {
                            dismissProgress();
                        }
                        String note = context.getString(R.string.dcn_login_failed);
                        showToast(note);
                        if (LoginCallbackHolder.loginCallback != null) {
                            String msg = "";
                            if (error != null) {
                                msg = error.getMessage();
                            }
                            LoginInfo info = new LoginInfo(msg);
                            LoginCallbackHolder.loginCallback.callback(2001, info);
                        }
                        loginLayout.setVisibility(View.VISIBLE);

                        // When no password was typed, the placeholder goes back into the field so
                        // the saved token stays in use for the next attempt.
                        if (TextUtils.isEmpty(pwd)) {
                            passwordInput.setText(PLACEHOLDER_PASSWORD);
                        }

                        isLoginInProgress = false;
                    }
                }, null, UserTO.class);
        // The runnable and the timeout message are separate: MSG_LOGIN_TIMEOUT removes the
        // runnable if it has not run yet, and reports the timeout only while the login is still in
        // progress.
        loginTimeoutTask = new LoginTimeoutTask(request);
        handler.postDelayed(loginTimeoutTask, timeout);
        handler.sendEmptyMessageDelayed(MSG_LOGIN_TIMEOUT, LOGIN_TIMEOUT_MS);
    }

    /**
     * Requests remarks for the saved accounts; when ApiUrls builds no URI, no request is made.
     */
    private void loadAccountRemarks() {

        Uri uri = ApiUrls.buildGetRemarkUri(userList);
        if (uri == null) {
            return;
        }

        Log.d(LOG_TAG, "getAllUserRemarks uri = " + uri);

        JsonRequest<RemarkListTO> request = new JsonRequest<RemarkListTO>(1, uri.toString(), new RemarkResponseListener(this), new RemarkErrorListener(this), null, RemarkListTO.class);
        RequestDispatcher.enqueue(context, request);
    }

    /**
     * Hashes the string's bytes in the platform default charset. If SHA-256 is not available, the
     * initial one-element array is returned unchanged.
     */
    private static byte[] sha256Bytes(String str) {

        byte[] data = new byte[1];
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");

            digest.reset();
            data = digest.digest(str.getBytes());

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Same upper-case, zero-padded hex encoding as the password hash built inside login.
     */
    private static String sha256Hex(String str) {

        byte[] data = sha256Bytes(str);

        return String.format("%0" + (data.length * 2) + "X", new BigInteger(1, data));
    }

    /**
     * Util.showTokenError gets the message first; when it returns true no toast is shown.
     * Otherwise a long toast appears in the center of the screen.
     */
    final void showToast(String info) {

        if (Util.showTokenError(getActivity(), info)) {
            return;
        }

        Toast toast = Toast.makeText(context, info, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Builds and shows the quick-login waiting dialog the same way login does, with the width
     * taken from Util.getInt(context, 420).
     */
    private void showWaitingDialog() {

        if (isProgressDisabled) {
            return;
        }

        if (waitingDialog == null) {
            waitingDialog = new WaitingDialog(getActivity(), R.style.dcn_dialog_waiting, this, nameInput
                    .getText().toString());
        }

        if (!waitingDialog.isShowing()) {
            waitingDialog.show();
        }

        WindowManager.LayoutParams params = waitingDialog.getWindow().getAttributes();
        params.width = Util.getInt(context, 420);
        waitingDialog.getWindow().setAttributes(params);
    }

    /**
     * Cancelling the progress dialog clears isLoginInProgress, so a cancelled login can be started
     * again right away.
     */
    final void showProgress(String text) {

        if (isProgressDisabled) {
            return;
        }

        super.showProgressDialog(text, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                isLoginInProgress = false;
            }
        });
    }

    /**
     * The dialog is dropped after dismissal, so the next one is created with the name typed at
     * that time.
     */
    public final void dismissWaitingDialog() {

        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
    }

    /**
     * QQ auth listener that reads openid and access_token from the JSON result into the fragment's
     * fields.
     */
    class QqAuthListener implements IUiListener {

        private QqAuthListener() {
        }

        @Override
        public void onCancel() {
        }

        /**
         * Called only when the result holds an openid; it does nothing here, and subclasses supply
         * the follow-up step.
         */
        protected void onAuthDone() {
        }

        @Override
        public void onComplete(Object data) {

            Log.i(LOG_TAG, "response received");

            // The QQ result is cast to JSONObject, so any other result type throws here.
            JSONObject response = (JSONObject) data;
            if (response.has("openid")) {
                try {
                    qqOpenId = response.getString("openid");
                    Log.i(LOG_TAG, "openid = " + qqOpenId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (response.has("access_token")) {
                try {
                    qqAccessToken = response.getString("access_token");
                    Log.i(LOG_TAG, "access_token received");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (response.has("openid")) {
                onAuthDone();
            }
        }

        @Override
        public void onError(UiError e) {
        }

    }

    /**
     * Dialog shown after login for a restricted account, built from the user's close-test data.
     * Its mode decides which controls are visible: activation input, switch-account and exit
     * buttons, or the server-closed notice.
     */
    class CloseTestDialog extends Dialog implements android.view.View.OnClickListener {

        /**
         * showAccountDialog applies mode 0 and mode 2; mode 1 keeps the layout as inflated.
         */
        public static final int MODE_DEFAULT = 0;
        public static final int MODE_ACTIVATION = 1;
        public static final int MODE_SERVER_CLOSED = 2;

        private UserTO user;

        private LayoutInflater inflater;
        private Context context;
        private View dialogView;
        private TextView contentText;
        private Button getCodeButton;

        private EditText activationCodeInput;

        private Button confirmButton;

        private View closeView;

        private TextView serverNotOpenText;
        private Button switchAccountButton;

        private Button exitButton;

        private CloseTestTO closeTestInfo;

        /**
         * The user must carry close-test data: its content text is read here, and its activation
         * URL is read when the get-code button is pressed.
         */
        public CloseTestDialog(Context context, int theme, UserTO user) {
            super(context, theme);
            this.closeTestInfo = user.getCloseTest();
            this.context = context;
            this.user = user;
            inflater = LayoutInflater.from(this.context);
            dialogView = inflater.inflate(R.layout.dcn_close_test_dialog, null);
            setContentView(dialogView);

            contentText = (TextView) dialogView.findViewById(R.id.dcn_close_test_content);
            contentText.setText(closeTestInfo.getContent());

            getCodeButton = (Button) dialogView.findViewById(R.id.dcn_get_activation_code_button);
            getCodeButton.setOnClickListener(this);

            confirmButton = (Button) dialogView.findViewById(R.id.dcn_confirm_button);
            confirmButton.setOnClickListener(this);

            closeView = dialogView.findViewById(R.id.dcn_close);
            closeView.setOnClickListener(this);

            activationCodeInput = (EditText) this.findViewById(R.id.dcn_user_enter_value);

            serverNotOpenText = (TextView) dialogView.findViewById(R.id.dcn_close_server_not_open);

            switchAccountButton = (Button) dialogView.findViewById(R.id.dcn_close_test_switch_account);
            switchAccountButton.setOnClickListener(this);

            exitButton = (Button) dialogView.findViewById(R.id.dcn_close_test_exit);
            exitButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (v == getCodeButton) {
                Util.openBrowser(getActivity(), closeTestInfo.getActivationUrl());
            } else if (v == closeView) {
                if (LoginCallbackHolder.loginCallback != null) {
                    LoginCallbackHolder.loginCallback.callback(2002, null);
                }
                exitButton.performClick();
            } else if (v == confirmButton) {
                String code = activationCodeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast toast = Toast.makeText(context, R.string.dcn_input_activation_code_hint, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    activateAccount(user, code);
                }
            } else if (v == switchAccountButton) {
                resetLoginState();

                if (closeTestDialog != null && closeTestDialog.isShowing()) {
                    closeTestDialog.dismiss();

                }
            } else if (v == exitButton) {
                // While the activation input is visible, the user must confirm before exiting.
                // Exiting dismisses the dialog, closes the fragment and, when the Dorrevik
                // instance exists, finishes the game activity.
                if (activationCodeInput.getVisibility() == View.VISIBLE) {
                    ConfirmDialog confirmDlg = new ConfirmDialog(getActivity());
                    String note = context.getString(R.string.dcn_activation_code_exit_content);
                    confirmDlg.setMessage(note);
                    String positive = context.getString(R.string.dcn_exit_exit);
                    confirmDlg.setPositiveButton(positive, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (closeTestDialog != null && closeTestDialog.isShowing()) {
                                closeTestDialog.dismiss();

                            }
                            closeFragment();
                            Dorrevik djInstance = Dorrevik.getInstance();
                            if (djInstance != null) {
                                djInstance.finishGameActivity();
                            }
                        }
                    });

                    String negative = context.getString(R.string.dcn_activation_code_back);
                    confirmDlg.setNegativeButton(negative, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    confirmDlg.setCanceledOnTouchOutside(false);
                    showManagedDialog(confirmDlg, ConfirmDialog.class.getName());
                } else {
                    if (closeTestDialog != null && closeTestDialog.isShowing()) {
                        closeTestDialog.dismiss();

                    }

                    closeFragment();
                    Dorrevik djInstance = Dorrevik.getInstance();
                    if (djInstance != null) {
                        djInstance.finishGameActivity();
                    }
                }
            }
        }

        /**
         * Server-closed layout: the notice, exit and switch-account buttons show, and the
         * activation controls are hidden.
         */
        public final void showServerNotOpen() {
            serverNotOpenText.setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.VISIBLE);
            switchAccountButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
            getCodeButton.setVisibility(View.GONE);
            activationCodeInput.setVisibility(View.GONE);
        }

        /**
         * Switch-account layout: the same as the server-closed layout, but without the notice.
         */
        public final void showSwitchAccountOptions() {
            exitButton.setVisibility(View.VISIBLE);
            switchAccountButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
            getCodeButton.setVisibility(View.GONE);
            activationCodeInput.setVisibility(View.GONE);
            serverNotOpenText.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the login form and marks the dialog as shown, which keeps the login timeout from
     * showing the form again. The dialog cannot be cancelled and takes its width from an integer
     * resource.
     */
    private void showAccountDialog(UserTO user, String closeTestStr, int mode) {

        loginLayout.setVisibility(View.INVISIBLE);
        isAccountDialogShown = true;

        if (TextUtils.isEmpty(closeTestStr)) {
            passwordInput.setText(PLACEHOLDER_PASSWORD);
        }
        closeTestDialog = new CloseTestDialog(getActivity(), R.style.dcn_dialog_login, user);
        if (mode == CloseTestDialog.MODE_DEFAULT) {
            closeTestDialog.showSwitchAccountOptions();
        } else if (mode == CloseTestDialog.MODE_SERVER_CLOSED) {
            closeTestDialog.showServerNotOpen();
        }
        showManagedDialog(closeTestDialog, CloseTestDialog.class.getName()).setCancelable(false);
        WindowManager.LayoutParams params = closeTestDialog.getWindow().getAttributes();
        params.width = Util.getInt(context, context.getResources().getInteger(R.integer.dcn_dialog_width_scale_large));
        closeTestDialog.getWindow().setAttributes(params);
    }

    /**
     * Runs every handler message on the looper thread. Returning false lets the Handler's own
     * handleMessage run as well; the announcement and timeout cases return true.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Fills the form with the message's user and starts a normal login with its stored
            // password.
            if (msg.what == MSG_CHANGE_LOGIN_MODE2NAME) {
                UserTO user = (UserTO) msg.obj;
                nameInput.setText(user.getUserName());
                nameInput.setSelection(user.getUserName().length());
                passwordInput.setText(user.getPassword());
                login(false, "");
            } else if (msg.what == MSG_CHANGE_LOGIN_MODE2PHONE) {
                UserTO user = (UserTO) msg.obj;
                nameInput.setText(user.getUserName());
                nameInput.setSelection(user.getUserName().length());
                passwordInput.setText(user.getPassword());

            } else if (msg.what == MSG_SWITCH_PROTOCOL_TO_HTTP_WHEN_LOGIN) {
                if (isLogoutRequested) {
                    isLogoutRequested = false;
                    return false;
                }
                if (isNameLoginMode) {
                    loginLayout.setVisibility(View.GONE);
                }
                Log.i(LOG_TAG, "retry login");
                login(isNameLoginMode, "");
            } else if (msg.what == MSG_SWITCH_PROTOCOL_TO_HTTP_WHEN_REGISTER) {
                Log.i(LOG_TAG, "switch register by name https to http");
                registerByName("");
            } else if (msg.what == MSG_SWITCH_PROTOCOL_TO_HTTP_WHEN_GET_CODE) {
                Log.i(LOG_TAG, "switch get code https to http");
                sendPhoneVerifyCode();
            } else if (msg.what == MSG_GET_ANNOUNCEMENT) {
                List list = (List) msg.obj;
                annView.setAnnouncements(list);
                dismissProgress();
                return true;
            } else if (msg.what == MSG_LOGIN_TIMEOUT) {
                if (loginTimeoutTask != null) {
                    handler.removeCallbacks(loginTimeoutTask);
                    loginTimeoutTask = null;
                }
                if (isLoginInProgress && !isAccountDialogShown) {
                    isLoginInProgress = false;
                    if (isQuickLogin) {
                        dismissWaitingDialog();
                    } else {
                        dismissProgress();
                    }
                    loginLayout.setVisibility(View.VISIBLE);
                    if (LoginCallbackHolder.loginCallback != null) {
                        LoginInfo info = new LoginInfo(context.getString(R.string.dcn_login_timeout_warning));
                        LoginCallbackHolder.loginCallback.callback(2001, info);
                    }
                    return true;
                }
                return true;
            } else if (msg.what == MSG_GET_USER_INFO) {
                JSONObject response = (JSONObject) msg.obj;
                if (response.has("nickname")) {
                    try {
                        qqNickname = response.getString("nickname");
                        Log.i(LOG_TAG, "nickname = " + qqNickname);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (response.has("gender")) {
                    try {
                        qqGender = response.getString("gender");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.i(LOG_TAG, "mQQgender = " + qqGender);

                loginWithQqAccount("0", qqOpenId, qqAccessToken, qqNickname, qqGender);
            } else if (msg.what == MSG_DOWNLOAD_ANNOUNCEMENT_TIMEOUT) {
                if (announcementRequest != null) {
                    announcementRequest.h();
                }
                dismissProgress();
                loginLayout.setVisibility(View.VISIBLE);
                annView.setAnnouncements((List) null);
            }
            return false;
        }
    };

    /**
     * Runnable that sends its request when the handler runs it; login posts it with a delay
     * instead of sending the request directly.
     */
    final class LoginTimeoutTask implements Runnable {
        private Request<?> request;

        public LoginTimeoutTask(Request<?> request) {
            this.request = request;
        }

        @Override
        public final void run() {
            RequestDispatcher.enqueue(context, request);
        }
    }

    private static Bundle parseUrlToBundle(String url) {

        Bundle bundle;
        String str = url.replace("weiboconnect", "http");
        try {
            URL u = new URL(str);
            bundle = parseQueryToBundle(u.getQuery());
            bundle.putAll(parseQueryToBundle(u.getRef()));
            return bundle;

        } catch (MalformedURLException e) {
            return new Bundle();
        }
    }

    /**
     * Splits on "&" and then "="; "a=b=c" stores "b" under "a", a bare "flag" stores an empty
     * string, and a null query gives an empty bundle.
     */
    private static Bundle parseQueryToBundle(String query) {
        final Bundle params = new Bundle();

        if (query != null) {
            final String array[] = query.split("&");
            for (String parameter : array) {
                final String v[] = parameter.split("=");
                params.putString(URLDecoder.decode(v[0]), v.length > 1 ? URLDecoder.decode(v[1]) : "");
            }
        }

        return params;
    }

    /**
     * Sends the activation code for the user's mid with an empty parameter map while an activation
     * progress dialog is shown.
     */
    private void activateAccount(UserTO user, String code) {

        String uri = ApiUrls.buildValidateCodeUrl(user.getMid(), code);

        HashMap<String, String> params = new HashMap<String, String>();

        showProgressDialog(context.getString(R.string.dcn_activating), null, false);

        JsonRequest<BaseTO> request = new JsonRequest<BaseTO>(1, uri, new ActivateResponseListener(this, user), new ActivateErrorListener(this), params, BaseTO.class);
        RequestDispatcher.enqueue(context, request);
    }

    /**
     * The last login time is set before saveUserInfoToDb so it is written with the record.
     * broadcastLoginSuccess closes the fragment before loginSucceeded and isLoginInProgress are
     * updated.
     */
    private void onLoginSuccess(UserTO user) {

        Util.saveDroguesMaps(context, user.getDroguesMaps());
        DatabaseUtil.getInstance(context).saveUnreadMsgNum(user.getUnreadMsgNum());
        user.setLastLoginTime(System.currentTimeMillis());
        notifyLoginSuccess(user);
        saveUserInfoToDb(user);
        broadcastLoginSuccess(user);
        loginSucceeded = true;
        isLoginInProgress = false;
        Util.showAdv(getActivity(), 2, null);
    }

    /**
     * Undoes a login attempt: the delayed request is removed, the waiting dialog closed and the
     * stored user cleared. Setting the retry count to the maximum and isLogoutRequested makes any
     * pending retry skip itself.
     */
    public final void resetLoginState() {

        if (loginTimeoutTask != null) {
            handler.removeCallbacks(loginTimeoutTask);
        }
        dismissWaitingDialog();
        if (!isAccountDialogShown) {
            passwordInput.setText(PLACEHOLDER_PASSWORD);
        }
        mLoginRetryCount = MAX_LOGIN_RETRY_COUNT;
        isLogoutRequested = true;
        isLoginInProgress = false;

        isQuickLogin = false;
        Util.cleanUserTO(context);
        loginLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a welcome toast with the nickname, or the user name when there is none, reports 2000
     * with the user id (or the mid as text), sets up message polling and closes the fragment.
     */
    private void broadcastLoginSuccess(UserTO user) {

        String nickName = user.getNickName();
        if (TextUtils.isEmpty(nickName)) {
            nickName = user.getUserName();
        }
        Util.saveUser(context, user);
        Toast toast = new Toast(context);
        LoginToast loginToast = new LoginToast(context, nickName);
        int bottomMargin = Util.getInt(context, 24);
        toast.setView(loginToast);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, bottomMargin);
        toast.show();

        if (LoginCallbackHolder.loginCallback != null) {
            LoginInfo info = new LoginInfo(user.getUserId() != null ? user.getUserId() : Long.toString(user.getMid()),
                    currentUser.getUserName(), user.getNickName(), user.getToken());
            LoginCallbackHolder.loginCallback.callback(2000, info);
        }

        String localMsgNums = DatabaseUtil.getInstance(context).getUnreadMsgNum();
        if (!TextUtils.isEmpty(localMsgNums)) {
            // A stored "-1" starts the unread count at 0; any other value is parsed as an integer,
            // so non-numeric text would throw here.
            if (localMsgNums.equals("-1")) {
                Dorrevik.getInstance().initLocalUnReadMsgNum(0);
            } else {
                Dorrevik.getInstance().initLocalUnReadMsgNum(Integer.valueOf(localMsgNums));
            }
        }
        // The interval is stored in minutes, 30 by default: 30 gives 1800 seconds and an alarm
        // every 1,800,000 ms. The product is int arithmetic, so values above 35791 minutes would
        // exceed the int range.
        int time = Util.getFromSharedPreferences("dj_key_fqcy_msg", context, 30);
        int intervalSeconds = time * 60;
        // Poll for new messages at the configured interval.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent pollingIntent = new Intent(context, PollingService.class);
        pollingIntent.setAction("action.dorrevik.polling.service");
        // Request code 0 and the same intent give the same PendingIntent each time, so a new login
        // replaces the repeating alarm instead of adding one. The first run is due at once, and
        // ELAPSED_REALTIME does not wake the device.
        PendingIntent service = PendingIntent.getService(context, 0, pollingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), intervalSeconds * 1000,
                service);

        closeFragment();
    }

    /**
     * Broadcasts an ACTION_LOGIN_SUCCESS intent carrying the user name and this app's package
     * name.
     */
    private void notifyLoginSuccess(UserTO user) {

        Intent intent = new Intent();
        intent.setAction("ACTION_LOGIN_SUCCESS");
        intent.putExtra("USERNAME", user.getUserName());
        intent.putExtra("PACKAGE_NAME", context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * When insertUser returns false, the row with the same MID is updated instead. TOKEN,
     * USERNAME, NICKNAME and ENCRYPTED_STR_V4 are written only when the user carries a non-empty
     * encrypted string, and LAST_LOGIN_TIME only when it is positive.
     */
    private void saveUserInfoToDb(UserTO user) {

        DatabaseUtil db = DatabaseUtil.getInstance(context);
        // An existing user is updated instead of inserted.
        if (user != null && !db.insertUser(user)) {
            String where = "MID=?";
            String[] whereArgs = {Long.toString(user.getMid())};
            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(user.getEncryptedStrV4())) {
                values.put("TOKEN", user.getToken());
            }
            if (!TextUtils.isEmpty(user.getEncryptedStrV4())) {
                values.put("USERNAME", user.getUserName());
            }
            if (!TextUtils.isEmpty(user.getEncryptedStrV4())) {
                values.put("NICKNAME", user.getNickName());
            }
            if (user.getLastLoginTime() > 0L) {
                values.put("LAST_LOGIN_TIME", Long.valueOf(user.getLastLoginTime()));
            }
            if (!TextUtils.isEmpty(user.getEncryptedStrV4())) {
                values.put("ENCRYPTED_STR_V4", user.getEncryptedStrV4());
            }
            db.updateUser(values, where, whereArgs);
        }
    }

    /**
     * The same name rules as registerByName, except the empty-name warning uses the register text;
     * each failure shows its own toast and returns false.
     */
    private boolean validateName(String name) {

        if (TextUtils.isEmpty(name)) {
            String note = context.getString(R.string.dcn_register_no_user_name);
            showToast(note);
            return false;
        } else if (name.length() < 2) {
            String note = context.getString(R.string.dcn_name_too_short_warning);
            showToast(note);
            return false;
        } else if (!name.substring(0, 1).matches("[a-zA-Z]")) {
            String note = context.getString(R.string.dcn_name_start_with_char_warning);
            showToast(note);
            return false;
        } else if (!name.matches("^[A-Za-z0-9_]{2,10}$")) {
            String note = context.getString(R.string.dcn_name_char_num_warning);
            showToast(note);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Accepts a non-empty number that passes Util.isPhone and has at most 11 characters.
     */
    private boolean validatePhone(String number) {

        if (TextUtils.isEmpty(number)) {
            String note = context.getString(R.string.dcn_no_phone_num_warning);
            showToast(note);
            return false;
        } else if (!Util.isPhone(number) || number.length() > 11) {
            String note = context.getString(R.string.dcn_wrong_phone_num_warning);
            showToast(note);
            return false;
        }
        return true;
    }

    private boolean validateEmail(String email) {

        if (TextUtils.isEmpty(email)) {
            String note = context.getString(R.string.dcn_no_email_address_warning);
            showToast(note);
            return false;
        }  else if (!Util.isEmail(email)) {
            String note = context.getString(R.string.dcn_wrong_email_address_warning);
            showToast(note);
            return false;
        }
        return true;
    }

    /**
     * Requires 6 to 16 letters or digits; "pass12" passes and "pass-12" fails.
     */
    private boolean validatePassword(String password) {

        if (TextUtils.isEmpty(password)) {
            String note = context.getString(R.string.dcn_no_password_warning);
            showToast(note);
            return false;
        } else if (password.length() < 6 || password.length() > 16) {
            String note = context.getString(R.string.dcn_password_length_warning);
            showToast(note);
            return false;
        } else if (!password.matches("[A-Za-z0-9]+")) {
            String note = context.getString(R.string.dcn_password_wrong_char_warning);
            showToast(note);
            return false;
        }
        return true;
    }

    /**
     * Accepts any code of exactly 6 characters; for example "12345" and "1234567" are both
     * rejected.
     */
    private boolean validateCode(String code) {

        if (TextUtils.isEmpty(code)) {
            String note = context.getString(R.string.dcn_no_code_warning);
            showToast(note);
            return false;
        } else if (code.length() != 6) {
            String note = context.getString(R.string.dcn_wrong_code_warning);
            showToast(note);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The QQ result comes back with result code 10101 and not RESULT_OK, so it is handled
        // before the RESULT_OK check below.
        if (requestCode == REQUEST_QQ && resultCode == 10101) {
            if (qqLoginListener != null) {
                Tencent.handleResultData(data, qqLoginListener);
            }
        }

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
        // Loads the picked account, moves both cursors to the end, and swaps in the placeholder
        // when the account has a token, as initViews does.
        case REQUEST_SELECT_ACCOUNT:
            if (data != null) {
                UserTO user = data.getParcelableExtra("_data");
                if (user != null) {
                    nameInput.setText(user.getUserName());
                    passwordInput.setText(user.getPassword());
                    savedToken = user.getEncryptedStrV4();

                    if (passwordInput.getText() != null) {
                        Editable etable = passwordInput.getText();
                        Selection.setSelection(etable, etable.length());
                    }

                    if (nameInput.getText() != null) {
                        Editable etable = nameInput.getText();
                        Selection.setSelection(etable, etable.length());
                    }

                    if (!TextUtils.isEmpty(savedToken)) {
                        passwordInput.setText(PLACEHOLDER_PASSWORD);
                    }
                }
            }
            break;
        // The web page returns its final URL; only a msg_code of 2000 continues to the Weibo
        // server login, with an empty access token.
        case REQUEST_WEB_AUTH:
            if (data != null) {
                String result = data.getStringExtra("_url");
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                Bundle bundle = parseUrlToBundle(result);
                String code = bundle.getString("msg_code");
                int msgCode = -1;
                if (!TextUtils.isEmpty(code)) {
                    // Integer.valueOf throws on a msg_code that is not a number; a missing code
                    // stays at -1 and nothing happens.
                    msgCode = Integer.valueOf(code);
                }
                if (msgCode == 2000) {
                    String nicName = bundle.getString("nick");
                    String gender = bundle.getString("gender");
                    String openid = bundle.getString("openid");

                    Log.i(LOG_TAG, "nick = " + nicName + " gender = " + gender + " openid = " + openid);
                    loginWithSinaAccount("0", openid, "", nicName, gender);
                }
            }
            break;

        default:
            break;
        }
    }
}
