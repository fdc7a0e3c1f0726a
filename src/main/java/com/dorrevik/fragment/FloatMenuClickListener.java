/*
 * Responds to a float-menu item click from either a WebPageFragment2 or a CommonWebFragment. It
 * dismisses that fragment's menu popup, starts SdkActivity at a position chosen from the item's
 * link, then finishes the current activity.
 */
package com.dorrevik.fragment;

import android.content.Intent;
import android.net.Uri;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.widget.FloatMenuPopup;

/**
 * 悬浮菜单点击事件回调
 */
final class FloatMenuClickListener implements FloatMenuPopup.OnItemClickListener {
    /**
     * fragment 实例
     */
    final BaseFragment owner;

    /**
     * 构造函数
     * @param fragment fragment实例
     */
    FloatMenuClickListener(WebPageFragment2 fragment) {
        // owner is typed as BaseFragment. onItemClick later casts it back by instanceof to reach
        // the menu popup of the right fragment type.
        this.owner = fragment;
    }

    /** 4.2 页面 (CommonWebFragment) 的菜单 */
    FloatMenuClickListener(CommonWebFragment fragment) {
        this.owner = fragment;
    }

    /**
     * 悬浮菜单点击事件
     * @param itemTO 被点击的菜单项
     */
    @Override
    public void onItemClick(FloatMenuItemTO itemTO) {
        (owner instanceof CommonWebFragment ? ((CommonWebFragment) owner).menuPopup : ((WebPageFragment2) owner).menuPopup).dismiss();
        Intent intent = new Intent(owner.appContext, SdkActivity.class);

        // A link starting with "sdk_msg" selects position 2 with no link extra. Every other link
        // selects position 5 and carries the link, title and a title-bar flag.
        if (itemTO.getLink().startsWith("sdk_msg")) {
            intent.putExtra("KEY_POSITION", 2);
        } else {
            Uri.Builder builder = Uri.parse(itemTO.getLink()).buildUpon();
            // The common request parameters are appended to the item's link, and the resulting URL
            // is what SdkActivity receives.
            RequestUrls.appendCommonParams(owner.appContext, builder);
            intent.putExtra("KEY_POSITION", 5);
            intent.putExtra("KEY_LINK", builder.toString());
            intent.putExtra("KEY_TITLE", itemTO.getTitle());
            intent.putExtra("KEY_SHOW_TITLE_BAR", true);
        }
        intent.putExtra("KEY_THEME", ResourceLookup.StyleRes.dcnFullScreenActivity);
        owner.startActivity(intent);
        // The current activity is finished right after the new one is started.
        owner.finishActivity();
    }
}
