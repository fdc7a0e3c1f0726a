/*
 * Retry prompt used by the captcha panel: retry taps go to the listener from setRetryListener, and
 * the close control hides the view. The tap counter is shared with setVisibility, where showing
 * the view restores the prompt text and re-enables the button, and hiding it (close included) sets
 * the count back to zero.
 */
package com.dorrevik.widget.verify;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrevik.util.R;

public class VerifyRetryView extends FrameLayout {

    private TextView retryButton;

    private TextView contentView;

    private OnClickListener retryListener;

    /**
     * Taps on retry since the view was last hidden.
     */
    private int retryCount = 0;

    private VerifyRetryView(Context context) {
        super(context);
        initView(context);
    }

    public VerifyRetryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VerifyRetryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dcn_widget_verify_retryview, this);

        this.retryButton = (TextView) findViewById(R.id.dcn_retry);
        this.contentView = (TextView) findViewById(R.id.dcn_content);

        OnClickListener listener = new OnClickListener() {

            public void onClick(View v) {
                final int id = v.getId();
                if (id == R.id.dcn_retry) {
                    // Post-increment, so m is the count before this tap: taps with m of 0 through
                    // 9 reach the listener, and the eleventh tap (m == 10) shows the failure text
                    // and disables the button instead of retrying.
                    int m = retryCount++;
                    if (m == 10) {
                        contentView.setText(R.string.dcn_verify_code_fail);
                        retryButton.setEnabled(false);
                    } else if (retryListener != null) {
                        retryListener.onClick(retryButton);
                    }
                } else if (id == R.id.dcn_close) {
                    VerifyRetryView.this.setVisibility(View.GONE);
                }
            }
        };

        findViewById(R.id.dcn_close).setOnClickListener(listener);
        retryButton.setOnClickListener(listener);
    }

    /**
     * 设置点击重试的事件回调
     */
    public final void setRetryListener(OnClickListener listener) {
        retryListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            contentView.setText(R.string.dcn_verify_code_retry);
            retryButton.setEnabled(true);
        } else {
            // Any value other than VISIBLE, such as GONE from the close control, clears the count,
            // while VISIBLE leaves it as it was.
            retryCount = 0;
        }
    }

}
