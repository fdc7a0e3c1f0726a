/*
 * Applies download events from UpdateProgressFragment on the Handler's thread, writing straight
 * into the fragment's progress bar, text and button. MSG_PROGRESS carries the percent in arg1 and
 * the label in obj. MSG_FAILURE shows obj as a long toast and relabels the button to retry.
 * MSG_SUCCESS relabels it to install, and onClick later matches that label.
 */
package com.dorrevik.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorrevik.util.ResourceLookup;

/**
 * <p>类描述: 进度消息处理器</p>
 */
final class ProgressHandler implements Handler.Callback
{
    final UpdateProgressFragment fragment;
    
    ProgressHandler(final UpdateProgressFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean handleMessage (Message msg)
    {
        switch (msg.what)
        {
            case UpdateProgressFragment.MSG_PROGRESS:
            {
                fragment.progressBar.setProgress(msg.arg1);// 设置进度条的进度
                fragment.progressText.setText(String.valueOf(msg.obj));
                break;
            }
            case UpdateProgressFragment.MSG_FAILURE:
            {
                String text = String.valueOf(msg.obj);// 错误信息
                // 提示下载失败
                Toast.makeText(fragment.appContext, text, Toast.LENGTH_LONG).show();
                fragment.cancelButton.setText(ResourceLookup.StringRes.dcnInitRetry);
                break;
            }
            case UpdateProgressFragment.MSG_SUCCESS:
            {
                // 将按钮的文字改成安装
                fragment.cancelButton.setText(ResourceLookup.StringRes.dcnInstall);
                break;
            }
        }
        
        // Every message counts as handled, including codes not listed above.
        return true;
    }
}
