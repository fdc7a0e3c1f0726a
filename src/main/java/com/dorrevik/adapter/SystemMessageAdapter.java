/*
 * Feeds a list of MessageTO items to a list widget, one row per message, with title, formatted
 * time, an icon chosen by type and HTML content colored by read state. Rows of type 113 show a
 * detail view whose shared click listener reads the message from the view tag and opens
 * SdkActivity. For other types, links in the HTML become LinkSpan instances that open in the
 * built-in web view, and the shared touch listener turns taps on the content text into clicks on
 * those spans.
 */
package com.dorrevik.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.to.MessageTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;
import com.dorrevik.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 系统消息列表Adapter
 *
 */
public final class SystemMessageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<MessageTO> messages;

    public SystemMessageAdapter(Context context, List<MessageTO> messages) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.messages = messages;
    }

    @Override
    public final int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public final Object getItem(int position) {
        return messages == null ? null : messages.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is given; a recycled row still carries
        // the previous message's text, colors, icon and detail state, so the branches below set
        // these again for each row.
        if (convertView == null) {
            convertView = inflater.inflate(ResourceLookup.LayoutRes.dcnSystemMessageItem, null);
        }
        MessageTO item = (MessageTO) getItem(position);
        TextView title = (TextView) ViewUtil.findViewCached(convertView, ResourceLookup.IdRes.dcnMessageTitle);
        TextView subtitle = (TextView) ViewUtil
                .findViewCached(convertView, ResourceLookup.IdRes.dcnMessageContent);
        TextView time = (TextView) ViewUtil.findViewCached(convertView, ResourceLookup.IdRes.dcnMessageTime);
        ImageView image = (ImageView) ViewUtil
                .findViewCached(convertView, ResourceLookup.IdRes.dcnMessageIcon);
        TextView detial = (TextView) ViewUtil
                .findViewCached(convertView, ResourceLookup.IdRes.dcnMessageDetail);
        title.setText(item.getTitle());
        time.setText(formatDate(item.getTime()));
        int type = item.getType();
        // Read messages use one read color for both title and content; unread ones use separate
        // title and content colors.
        if (item.isRead()) {
            title.setTextColor(context.getResources().getColor(ResourceLookup.ColorRes.dcnMessageReadText));
            subtitle.setTextColor(context.getResources().getColor(ResourceLookup.ColorRes.dcnMessageReadText));
        } else {
            title.setTextColor(context.getResources().getColor(ResourceLookup.ColorRes.dcnMessageTitleText));
            subtitle.setTextColor(context.getResources().getColor(ResourceLookup.ColorRes.dcnMessageContentText));
        }
        // Types 115, 117, 110, 111 and 113 each have their own icon; any other type value gets the
        // default icon.
        if (115 == type) {
            image.setImageResource(ResourceLookup.DrawableRes.dcnMessageIconType115);
        } else if (117 == type) {
            image.setImageResource(ResourceLookup.DrawableRes.dcnMessageIconType117);
        } else if (110 == type) {
            image.setImageResource(ResourceLookup.DrawableRes.dcnMessageIconType110);
        } else if (111 == type) {
            image.setImageResource(ResourceLookup.DrawableRes.dcnMessageIconType111);
        } else if (113 == type) {
            image.setImageResource(ResourceLookup.DrawableRes.dcnMessageIconType113);
        } else {
            image.setImageResource(ResourceLookup.DrawableRes.dcnMessageIconDefault);
        }
        String msg = item.getContent();
        // Type 113 keeps the parsed HTML with its own spans and shows the detail view, storing the
        // MessageTO in its tag so the shared clickListener knows which message was tapped.
        if (113 == type) {// 带详情按钮的类型
            if (!TextUtils.isEmpty(msg)) {
                subtitle.setText(Html.fromHtml(msg));
            } else {
                subtitle.setText("");
            }
            detial.setVisibility(View.VISIBLE);
            detial.setTag(item);
            detial.setOnClickListener(clickListener);
        } else {
            // Other types hide the detail view and drop its listener, since a recycled row may
            // come from a type 113 message.
            detial.setVisibility(View.GONE);
            detial.setOnClickListener(null);
            if (!TextUtils.isEmpty(msg)) {
                // Link ranges are read from the parsed HTML before clearSpans wipes every span on
                // the copy, including non-link styling such as bold; each range is then re-marked
                // with a LinkSpan, e.g. a link over characters 5 to 12 in html covers 5 to 12 in
                // ssb because both hold the same text.
                Spannable html = (Spannable) Html.fromHtml(msg);
                URLSpan[] spans = html.getSpans(0, html.length(), URLSpan.class);
                SpannableStringBuilder ssb = new SpannableStringBuilder(html);
                ssb.clearSpans();// should clear old spans
                for (URLSpan span : spans) {
                    ssb.setSpan(new LinkSpan(span.getURL()), html.getSpanStart(span),
                        html.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                subtitle.setText(ssb);
            } else {
                subtitle.setText("");
            }
            // This listener is what dispatches taps on the text to the LinkSpan instances set
            // above.
            subtitle.setOnTouchListener(touchListener);
        }
        return convertView;
    }

    /**
     * 日期转换
     *
     * @param date
     *            long 毫秒
     * @return Y-m-d H:i
     */
    private static String formatDate(long date) {
        // Formats epoch milliseconds as "yyyy-MM-dd HH:mm" in the default time zone, e.g. 90061000
        // ms is 1970-01-02 01:01 in UTC; on an exception null is returned, which TextView shows as
        // empty text.
        try {
            Date d = new Date(date);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return df.format(d);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Overrides URLSpan's default click, which opens an external viewer, so the link opens through
     * Util.openWebView with an empty string as third argument.
     */
    private class LinkSpan extends URLSpan {

        public LinkSpan(String url) {
            super(url);
        }

        private LinkSpan(Parcel src) {
            super(src);
        }

        /**
         * 点击时用内置网页打开链接
         */
        @Override
        public void onClick(View widget) {
            String url = getURL();
            Util.openWebView(widget.getContext(), url, "");
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // 跳转详情页面
            Object object = v.getTag();
            if (object == null || !(object instanceof MessageTO)) {
                return;
            }
            MessageTO item = (MessageTO) object;
            // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the adapter was built with a
            // non-Activity context.
            Intent intent = new Intent(context, SdkActivity.class);
            intent.putExtra("KEY_TITLE", item.getTitle());
            intent.putExtra("KEY_LINK", item.getLink());
            intent.putExtra("KEY_POSITION", 9);
            intent.putExtra("KEY_THEME", ResourceLookup.StyleRes.dcnMessageDetailTheme);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public final boolean onTouch(View widget, MotionEvent event) {
            TextView tv = (TextView) widget;
            CharSequence text = ((TextView) widget).getText();
            Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
            int action = event.getAction();
            // Only DOWN and UP are handled; moves and cancels return false and fall through to the
            // view's normal handling.
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return false;
            }

            // Moves the touch point into layout coordinates by removing padding and adding scroll,
            // e.g. x 60 with 12 px total left padding and no scroll becomes 48, which then picks
            // the line and character offset under the finger.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= tv.getTotalPaddingLeft();
            y -= tv.getTotalPaddingTop();

            x += tv.getScrollX();
            y += tv.getScrollY();
            Layout layout = tv.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = stext.getSpans(off, off, ClickableSpan.class);

            // Returning true on DOWN claims the gesture so the UP also arrives here, and only UP
            // fires the click; with no span under the finger false lets normal touch handling run.
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(tv);
                }
                return true;
            }
            return false;
        }
    };
}
