package com.dorrevik.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dorrevik.Dorrevik;
import com.dorrevik.dialog.MessageDialog;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.request.GsonRequest;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.to.InitInfoTO;
import com.dorrevik.data.to.SoFileInfoTO;
import com.dorrevik.data.to.UpgradeTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

import java.io.File;

/**
 * Drives start-up in order: request the native library info, load the library, then request the
 * common init info. checkUpgrade sends the upgrade request separately.
 */
public class InitFragment extends BaseFragment {

    static final String TAG = "com.dorrevik";

    /**
     * 100027 comes from loadLibraryAndNotify or notifySoLoaded after a successful load, and moves
     * on to the init request. 100028 comes only from a failed load. Both are handled on the looper
     * of the thread that constructed the fragment.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 100027) {
                requestCommonInitInfo();
                return true;
            } else if (msg.what == 100028) {
                hideProgress();
                // This dialog has only an OK button, and OK ends the process, so a failed load
                // never goes on to the init request.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setPositiveButton(context.getString(android.R.string.ok),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // the native library could not be loaded: terminate the whole process
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            }
                        });
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dismissDialog();
                    }
                });
                builder.setTitle("Error");
                builder.setMessage("Init Error！");
                AlertDialog popDlg = builder.create();
                showDialog(popDlg, AlertDialog.class.getName());
                return true;
            }
            return false;
        }
    });

    /**
     * Cancelling an init dialog abandons start-up. The game activity is finished when a Dorrevik
     * instance exists, and nothing is retried.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            dismissDialog();
            Dorrevik down = Dorrevik.getInstance();
            if(down != null){
                down.finishGameActivity();
            }
        }
    };

    public InitFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start-up begins whenever the fragment is created, so a re-created fragment starts again
        // from the first request.
        loadSoFileInfo();
    }

    public final void loadSoFileInfo() {
        final String appId = Dorrevik.getAppId();
        final String authKey = Dorrevik.getAppKey();
        Uri uri;
        // With no network, no request is sent. Retry runs this whole method again, so the check
        // repeats until a connection exists or the user cancels.
        if (!Util.hasConnectedNetwork(context)) {
            final MessageDialog popDlg = new MessageDialog(getActivity());
            popDlg.setCancelable(true);
            popDlg.setCanceledOnTouchOutside(false);
            popDlg.setTitle(context.getString(ResourceLookup.StringRes.dcnInitNetworkErrorTitle));
            popDlg.setMessage(context.getString(ResourceLookup.StringRes.dcnInitNetworkErrorMsg));
            popDlg.setButton(context.getString(ResourceLookup.StringRes.dcnInitRetry), 10, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dlg, int which) {
                    popDlg.dismiss();
                    loadSoFileInfo();
                }
            });
            showDialog(popDlg, MessageDialog.class.getName(), cancelListener);
            return;
        } else {
            // The progress dialog is not cancelable and stays until a listener hides it.
            showProgress(context.getString(ResourceLookup.StringRes.dcnInitMsg), null, false);
        }

            uri = RequestUrls.buildSoFileUri(context, appId, authKey);

        Log.d(TAG, "getsoFileInfo = " + uri);
        // Errors go to SoFileErrorListener, which may call this method again with
        // RequestUrls.useHttps turned off.
        GsonRequest<SoFileInfoTO> responseListener = new GsonRequest<SoFileInfoTO>(1, uri
                .toString(), new SoFileResponseListener(new UpdateChecker(getActivity())), new SoFileErrorListener(this), null, SoFileInfoTO.class);
        RequestManager.addRequest(context, responseListener);

    }

    /** Starts the init again from the so-info request (InitRetryClickListener's retry). */
    void retryInit() {
        loadSoFileInfo();
    }

    final boolean loadNativeLibrary(String path) {
        // DatabaseUtil.unload runs before every load attempt, including ones repeated by a retry.
        DatabaseUtil.unload();
        // If the given path is empty or missing, three fallback locations are tried in turn. The
        // last one is used even if it does not exist, and DatabaseUtil.load decides the result.
        boolean pathExist = !TextUtils.isEmpty(path) && new File(path).exists();
        if (!pathExist) {
            File file = context.getFilesDir();
            if (!file.exists()) {
                file.mkdirs();
            }
            String parent = file.getParentFile().getAbsolutePath();
            // For example, a files dir of /data/data/p/files gives
            // /data/data/p/lib/libdcn_dynamic.so.
            path = parent + "/lib/libdcn_dynamic.so";
            File pathlib = new File(path);
            if (!pathlib.exists()) {
                // For package p this is /data/app-lib/p-1/libdcn_dynamic.so, then
                // /data/app/p-1/lib/arm/libdcn_dynamic.so. Only the "-1" suffix is tried.
                path = "/data/app-lib/" + context.getPackageName() + "-1/libdcn_dynamic.so";
                pathlib = new File(path);
                if (!pathlib.exists()) {
                    path = "/data/app/" + context.getPackageName() + "-1/lib/arm/libdcn_dynamic.so";
                }
            }
        }
        Log.i(TAG, "DatabaseUtil.load path = " + path);
        return DatabaseUtil.load(path);
    }

    private static boolean isValidFile(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    void loadLibraryAndNotify(String filePath) {
        boolean loaded = loadNativeLibrary(filePath);
        if (loaded) {
            // The loaded mark is saved only on success. A message is sent in both cases, so the
            // outcome is always handled by the handler.
            RequestUrls.markLibraryLoaded(context);
        }
        Message.obtain(handler, loaded ? 100027 : 100028)
                .sendToTarget();
    }

    /**
     * Skips loading, marks the library as loaded and goes straight to the init request.
     */
    void notifySoLoaded() {
        RequestUrls.markLibraryLoaded(context);
        Message.obtain(handler, 100027).sendToTarget();
    }

    public final void requestCommonInitInfo(){
        showProgress(context.getString(ResourceLookup.StringRes.dcnInitMsg), null, false);
        // 初始化成功 ，验证包签名是否正确
        final  Uri uri = RequestUrls.buildInitUri(getSignatureMd5(), context.getPackageName());
        Log.d(TAG, "getCommonInitInfo uri = " + uri.toString());
        GsonRequest<InitInfoTO> responseListener = new GsonRequest<InitInfoTO>(1,
                uri.toString(), new InitInfoListener(this), new InitInfoErrorListener(this), null, InitInfoTO.class);
        RequestManager.addRequest(context, responseListener);
    }

    /**
     * If this package's own info cannot be read, progress is hidden and no upgrade request is
     * sent. The installed versionCode is handed to the response listener.
     */
    void checkUpgrade() {
        PackageInfo packageInfo = null;
        String pkgName;
        int versionCode;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            pkgName = packageInfo.packageName;
            versionCode = packageInfo.versionCode;
            Log.d(TAG, "pkgName = " + pkgName + ", versionCode = " + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            hideProgress();
            return;
        }

        Uri uri = RequestUrls.buildUpgradeUri(pkgName, versionCode);

        GsonRequest<UpgradeTO> responseListener = new GsonRequest<UpgradeTO>(1,
                uri.toString(), new InitUpgradeResponseListener(this, versionCode), new InitUpgradeErrorListener(this), null,
                UpgradeTO.class);
        RequestManager.addRequest(context, responseListener);
    }

    /**
     * Hashes only the first signature, as its char string. Returns null on any exception,
     * including a null or empty signatures array.
     */
    private String getSignatureMd5 () {
        Signature[] sigs;
        Signature sign;
        try {

            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            sigs = packageInfo.signatures;
            sign = sigs[0];
            Log.i(TAG, "md5 sign.toCharsString = " + Util.md5(sign.toCharsString()));
            return Util.md5(sign.toCharsString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
