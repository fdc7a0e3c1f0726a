/*
 * Runs the start-up sequence for the load screen. loadSoFileInfo requests library info. finishLoad
 * loads a native library through DatabaseUtil and posts 100027 on success or 100028 on failure to
 * the handler, and 100027 leads on to fetchInitInfo, which requests the init data. Responses go to
 * separate listener classes that receive this manager, while a failed library-info request falls
 * back from HTTPS to HTTP once via the static RequestUrls.useHttps flag before reporting to
 * SdkLoadActivity. Each showDialog call dismisses the previously tracked dialog if it is still
 * showing, and the dialog methods are synchronized on this manager.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dorrevik.Dorrevik;
import com.dorrevik.activity.SdkLoadActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.request.GsonRequest;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.to.InitInfoTO;
import com.dorrevik.data.to.SoFileInfoTO;
import com.dorrevik.data.to.UpgradeTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.dialog.LoadingDialog;
import com.dorrevik.dialog.MessageDialog;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.Util;
import com.dorrevik.util.image.AsyncImageLoader;
import com.dorrevik.widget.MessageHintView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 负责管理初始化流程，初始化主要包含了拉取初始化数据、加载库文件等工作。负责管理SdkLoadActivity的显示。
 */
public final class InitManager extends UpdateChecker {
    /**
     * Loading spinner; set to null after dismissProgress closes it.
     */
    private LoadingDialog progressDialog;
    /**
     * Last dialog passed to showDialog, dismissed when the next one is shown.
     */
    private Dialog currentDialog;
    Activity activity;
    Context appContext;
    /**
     * Set only when the hosting activity is a SdkLoadActivity; failure callbacks check it for null
     * before use.
     */
    private SdkLoadActivity loadActivity;

    /**
     * Created with the constructing thread's looper, so load results posted from other threads are
     * handled there; other message codes return false and are not consumed.
     */
    Handler handler = new Handler( new Handler.Callback() {
        @Override
        public boolean handleMessage( android.os.Message msg ) {
            if( 100027 == msg.what ) {
                // 库文件加载成功
                InitManager.this.fetchInitInfo();
                return true;
            } else if( 100028 == msg.what ) {
                // 库文件加载失败
                dismissProgress();
                // A library failure is shown as an error dialog whose OK button kills the process
                // and exits.
                AlertDialog.Builder builder = new AlertDialog.Builder( activity );
                builder.setPositiveButton( appContext.getString( android.R.string.ok ), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        android.os.Process.killProcess( android.os.Process.myPid() );
                        System.exit( 0 );
                    }
                } );
                builder.setOnDismissListener( new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss( DialogInterface dialog ) {
                    }
                } );
                builder.setTitle( "Error" );
                builder.setMessage( "Init Error！" );
                showDialog( builder.create(), null );
                return true;
            }
            return false;
        }
    } );

    /**
     * Cancelling a network-error dialog closes the game activity through the Dorrevik singleton,
     * if one exists.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel( DialogInterface dialog ) {
            Dorrevik dj = Dorrevik.getInstance();
            if( null != dj ) {
                dj.finishGameActivity();
            }
        }
    };

    public InitManager( Activity activity ){
        super( activity );
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        if( activity instanceof SdkLoadActivity ) {
            this.loadActivity = (SdkLoadActivity) activity;
        }
    }

    /**
     * Only a showing spinner is dismissed and cleared; one that is not showing is left as is.
     */
    final synchronized void dismissProgress() {
        if( null != progressDialog && progressDialog.isShowing() ) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Reuses a spinner that is already showing, so repeated calls do not stack dialogs; the user
     * cannot cancel it.
     */
    private synchronized void showProgress() {
        if( null != progressDialog && progressDialog.isShowing() ) {
            return;
        }
        progressDialog = new LoadingDialog( activity );
        progressDialog.setMessageText( appContext.getString( ResourceLookup.StringRes.dcnLoading ) );
        progressDialog.setCanceledOnTouchOutside( false );
        progressDialog.setCancelable( false );
        progressDialog.show();
    }

    final synchronized void showDialog( Dialog dialog, DialogInterface.OnCancelListener onCancelListener ){
        if( null != currentDialog && currentDialog.isShowing() ) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        // The cancel listener is attached after show(); passing null leaves cancelling with no
        // handler.
        dialog.setOwnerActivity( activity );
        dialog.show();
        dialog.setOnCancelListener( onCancelListener );
        currentDialog = dialog;
    }

    /**
     * 重新开始加载。
     */
    public final void restart(){
        // Restarting repeats the whole chain from the library-info request, then calls
        // Util.cleanUserTO and zeroes MessageHintView.lastShown.
        loadSoFileInfo();
        Util.cleanUserTO( appContext );
        
        //重置未读信息
        MessageHintView.lastShown = 0L;
    }

    public final void loadSoFileInfo() {
        String appId = Dorrevik.getAppId();
        String appKey = Dorrevik.getAppKey();
        // Without a connection no request is made. A cancelable dialog is shown instead, whose
        // retry button dismisses it and calls this method again, and cancelling it runs
        // cancelListener.
        if( !Util.hasConnectedNetwork( appContext ) ) {
            final MessageDialog dialog = new MessageDialog( activity );
            dialog.setCancelable( true );
            dialog.setCanceledOnTouchOutside( false );
            dialog.setTitleText( appContext.getString( ResourceLookup.StringRes.dcnNetworkErrorTitle ) );
            dialog.setMessageText( appContext.getString( ResourceLookup.StringRes.dcnNetworkErrorMessage ) );
            dialog.addButton( appContext.getString( ResourceLookup.StringRes.dcnRetry ), 10, new DialogInterface.OnClickListener() {

                @Override
                public void onClick( DialogInterface dialogInterface, int which ) {
                    dialog.dismiss();
                    loadSoFileInfo();
                }
            } );
            dialog.setOwnerActivity( activity );
            
            showDialog( dialog, cancelListener );
            return;
        }
        Uri uri = RequestUrls.buildSoFileUri(appContext, appId, appKey);
        new StringBuilder("getsoFileInfo = ").append(uri);
        GsonRequest<SoFileInfoTO> soNet = new GsonRequest<SoFileInfoTO>( 1, uri.toString(), 
                new SoFileResponseListener(this), new Response.ErrorListener() {

            @Override
            public void onErrorResponse( VolleyError error ) {
                new StringBuilder("getLoadLibInfoUri onFailure isUseHttps = ").append(RequestUrls.useHttps);
                //如果 https 请求失败
                if( RequestUrls.useHttps ){
					RequestUrls.useHttps = false;
	                loadSoFileInfo();
                	return;
                }
            	//处理错误，并通知界面
            	dismissProgress();
                // In reserved mode the activity's reloadLastInit is called; otherwise its
                // onLoadFailed.
                if(RequestUrls.isReservedMode()) {
                	if( null != loadActivity ) {
                		loadActivity.reloadLastInit();
                	}
                } else {
                	if( null != loadActivity ) {
                		loadActivity.onLoadFailed();
                	}
                }

            }
        }, null, SoFileInfoTO.class );
        RequestManager.addRequest( appContext, soNet );
    }
    
    /**
     * 根据提供的路径加载库文件，路径为空或文件不存在时加载内置库文件。
     */
    final boolean loadLibrary(String path){
        //卸载库文件
        DatabaseUtil.unload();
        // A null, empty or missing path falls back to libdcn_dynamic.so in the app's library
        // directory.
        if( !isLibraryReady( path )  ) {//不存在，尝试重新加载内置库文件。
            Context context = appContext;
            String libPath=null;
            // Gingerbread and later expose nativeLibraryDir. Older systems use a lib folder beside
            // the files directory, created if absent; for files dir /data/data/pkg/files the path
            // becomes /data/data/pkg/lib/libdcn_dynamic.so.
            if( Util.hasGingerbread() ){
                libPath = context.getApplicationInfo().nativeLibraryDir;
            }else{
                File filesDir = context.getFilesDir();
                File lib = new File( filesDir.getParentFile(),"lib" );
                if( !lib.exists() ){
                    lib.mkdirs();
                }
                // hope it in /data/data/<package name>/lib
                libPath = lib.getAbsolutePath();
            }
            path = new File( libPath, "libdcn_dynamic.so" ).getAbsolutePath();
        }
        return DatabaseUtil.load( path );
    }

    private static boolean isLibraryReady( String path ) {
        if( TextUtils.isEmpty( path ) ) {
            return false;
        }
        File file = new File( path );
        return file.exists();
    }

    /**
     * Maps the load result to a handler message. True marks the library loaded and posts 100027,
     * which starts fetchInitInfo; false posts 100028, which shows the fatal error dialog.
     */
    private void finishLoad(String path ) {
        boolean result = loadLibrary(path);
        int msg = 0;

        if( result ) {
        	RequestUrls.markLibraryLoaded( appContext );
            msg = 100027;
        } else {
            msg = 100028;
        }
        Message.obtain( handler, msg ).sendToTarget();
    }

    /**
     * Skips loading and reports success directly, reaching fetchInitInfo through the same 100027
     * message.
     */
    private void notifyLoaded() {
    	RequestUrls.markLibraryLoaded( appContext );
        Message.obtain( handler, 100027 ).sendToTarget();
    }

    /**
     * 开始拉取初始化数据。
     */
    public final void fetchInitInfo() {
        // The default host is used except in reserved mode.
        RequestUrls.setUseDefaultHost(!RequestUrls.isReservedMode());
        // The signature hash is null if reading the package signatures fails; it is passed to
        // buildInitUri as is.
        final String sign = getAppSignatureMd5();
        final String packageName = appContext.getPackageName();
        Uri uri = RequestUrls.buildInitUri(appContext, sign, packageName);
        new StringBuilder("getCommonInitInfo uri = ").append(uri.toString());
        final GsonRequest<InitInfoTO> request = new GsonRequest<InitInfoTO>( 1, uri.toString(), new InitInfoResponseListener(this,uri), new Response.ErrorListener() {
            @Override
            public void onErrorResponse( VolleyError error ) {
            	// Init failures have no HTTPS fallback; they just close the spinner and report to
            	// the activity.
            	dismissProgress();
            	if( null != loadActivity ) {
            		loadActivity.onLoadFailed();
            	}
            }
        }, null, InitInfoTO.class );

        RequestManager.addRequest( appContext, request );
    }

    /**
     * Sends the package name and versionCode to the upgrade endpoint; its response listener also
     * receives versionCode.
     */
    void checkUpgrade() {
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo( appContext.getPackageName(), 0 );
            String pkgName = info.packageName;
            int versionCode = info.versionCode;
            new StringBuilder("pkgName = ").append(pkgName).append(", versionCode = ").append(versionCode);
            Uri uri = RequestUrls.buildUpgradeUri(appContext, pkgName, versionCode);
            GsonRequest<UpgradeTO> net = new GsonRequest<UpgradeTO>( 1, uri.toString(), new UpgradeCheckResponseListener(this,versionCode), new UpgradeErrorListener(this), null, UpgradeTO.class );
            RequestManager.addRequest( appContext, net );
        } catch( PackageManager.NameNotFoundException e ) {
            e.printStackTrace();
            dismissProgress();
            return;
        }
    }
    /**
     * Collects the screen and login picture URLs stored in shared preferences, skipping empty
     * ones. It loads them with an InitCompleteCallback bound to this manager; with neither URL
     * stored, an empty list is passed.
     */
    private void prefetchPics() {
        AsyncImageLoader cache = new AsyncImageLoader(appContext);
        String screen = Util.getFromSharedPreferences( "dj_screen_pic_url", appContext, null );
        String login= Util.getFromSharedPreferences( "dj_login_pic_url", appContext, null );
        
        List<String> pics = new  ArrayList<String>();
        if( !TextUtils.isEmpty( screen ) ) {
            pics.add( screen );
        }
        if( !TextUtils.isEmpty( login ) ) {
            pics.add( login );
        }
        cache.loadAll( pics, new InitCompleteCallback(this) );
    }
    /**
     * Same collection and load as prefetchPics, reading the same two preference keys.
     */
    private void prefetchPicsLocal() {
        AsyncImageLoader cache = new AsyncImageLoader(appContext);
        String screen = Util.getFromSharedPreferences( "dj_screen_pic_url", appContext, null );
        String login= Util.getFromSharedPreferences( "dj_login_pic_url", appContext, null );
        
        List<String> pics = new  ArrayList<String>();
        if( !TextUtils.isEmpty( screen ) ) {
            pics.add( screen );
        }
        if( !TextUtils.isEmpty( login ) ) {
            pics.add( login );
        }
        cache.loadAll( pics, new InitCompleteCallback(this) );
    }

    /**
     * Notifies the registered init listener, if any.
     */
    private static void notifyInitComplete() {
        if( null != CallbackHolder.initListener ) {
            CallbackHolder.initListener.onInitComplete();
        }
    }

    /**
     * Hashes the character form of the first signing signature with Util.md5. Any exception,
     * including one from an empty signature array, yields null.
     */
    private String getAppSignatureMd5() {
        try {
            PackageInfo pInfo = appContext.getPackageManager().getPackageInfo( appContext.getPackageName(),
                    PackageManager.GET_SIGNATURES );
            Signature[] signatureArray = pInfo.signatures;
            Signature sign = signatureArray[0];
            new StringBuilder("md5 sign.toCharsString = ").append(Util.md5(sign.toCharsString()));
            return Util.md5( sign.toCharsString() );
        } catch( Exception e ) {
            e.printStackTrace();
        }
        return null;
    }
}
