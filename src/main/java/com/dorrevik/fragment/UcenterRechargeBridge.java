/*
 * Exposes methods that recharge-page JavaScript can call, each forwarding to the fragment it was
 * built with. They show or hide the loading tip and close the host activity. The back request is
 * posted to the main thread. A result string that starts with "{" and contains the restart marker
 * opens a restart-game dialog, sized from an integer resource.
 */
package com.dorrevik.fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.dorrevik.dialog2.RestartGameDialog;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

/**
 * 充值页对应的webview与java沟通的“bridge”
 *<p>
 * 本类提供一些JavaScript可以调用的Java方法，用于显示提示、显示充值结果对话框、关闭对话框和返回。
 *<p>
 * Java代码中可以通过addJavascriptInterface(object, name)传入一个对象，即为JavaScript
 * 可以调用的bridge，而name为bridge的名字（在JavaScript中为window的属性，形如
 * window.bridgeName.method()）。
 */
public class UcenterRechargeBridge {
    private static final String TAG = UcenterRechargeBridge.class.getName();

    /**
     * The fragment that receives every call; it is set once in the constructor.
     */
    BaseFragment mFragment;

    public UcenterRechargeBridge(BaseFragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * 显示提示信息
     * @param tip 提示信息
     * @param type 指示信息显示方式，仅处理1
     */
    @JavascriptInterface
    public void showTip(String tip, int type) {
        // Any type other than 1 is ignored.
        if (type == 1) {
            mFragment.showLoading(tip, null);
        }
    }

    /**
     * The argument is ignored; the loading tip is always dismissed.
     */
    @JavascriptInterface
    public void hideTip(int stub) {
        mFragment.dismissLoading();
    }

    /**
     * 交易信息为JSON且包含指定标记时，显示重新启动客户端的提示对话框
     *
     * @param resultJson 整个支付流程完成后，产生的交易信息
     */
    @JavascriptInterface
    public void onResult(String resultJson) {
        // The result is not parsed: the only tests are a leading "{" and a substring match on the
        // marker string.
        if (resultJson != null && resultJson.startsWith("{")) {
            if (resultJson
                    .contains(mFragment.getHostContext().getString(
                            ResourceLookup.StringRes.dcnRestartMarker))) {
                //显示重新启动客户端（告知用户要重启客户端，重新打开游戏）提示
                RestartGameDialog dialog = new RestartGameDialog(
                                                mFragment.getActivity(),
                                                ResourceLookup.StyleRes.dcnDialogStyle);
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                // The width comes from an integer resource, converted by Util.getInt against the
                // activity.
                lp.width = Util.getInt(mFragment.getActivity(), mFragment.getHostContext().getResources().getInteger(ResourceLookup.IntegerRes.dcnRestartDialogWidth));
                dialog.getWindow().setAttributes(lp);
                mFragment.showDialog(dialog, RestartGameDialog.class.getName());
            }
        }
    }

    /**
     * Finishes the whole host activity, not only a dialog.
     */
    @JavascriptInterface
    public void closeDialog() {
        mFragment.finishActivity();
    }

    @JavascriptInterface
    public void goBack() {
        //必须要在主线程上执行
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mFragment.onBackPressed();
            }
        });
    }
}
