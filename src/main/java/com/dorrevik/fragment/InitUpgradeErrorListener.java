/*
 * Treats a network error during the upgrade check as if no upgrade were needed: after hiding
 * progress it shows the advert screen with UpgradeFailedCallback, then finishes the host activity.
 */
package com.dorrevik.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.util.Util;

/**
 * 初始化发生网络问题，直接返回初始化成功
 */
final class InitUpgradeErrorListener implements Response.ErrorListener {
    final InitFragment initFragment;

    InitUpgradeErrorListener(InitFragment fragment) {
        initFragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (initFragment.getActivity() == null) {
            // 校验activity是否已经销毁
            return;
        }
        initFragment.dismissProgress();
        // The callback reports init complete, so the registered init listener is still told that
        // init finished.
        Util.showAdv(
                initFragment.getActivity(),
                1,
                new UpgradeFailedCallback(this));
        initFragment.finishActivity();
    }
}
