/*
 * Builds a captcha entry panel with an on-screen keypad. The panel fetches a captcha over Volley,
 * shows the image, and passes a four-character code to a submit listener. The constructor inflates
 * and wires the layout, then starts the first fetch. Keypad, delete, refresh and submit clicks all
 * go to one onClick dispatcher. The current captcha URL is kept in a field that the refresh
 * button, the retry view and refreshVcode all read, so after a refreshVcode call every later
 * reload uses the new URL.
 */
package com.dorrevik.widget.verify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.data.request.GsonRequest;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.data.to.VCodeTO;
import com.dorrevik.util.ByteUtils;
import com.dorrevik.util.ResourceLookup;

/**
 * 验证码键盘自定义控件
 */
public final class VerifyCodeView implements View.OnClickListener, VCodeResponseListener.Panel {
    private ImageView captchaView;
    private VerifyRetryView retryView;
    private Button submitButton;
    private EditText codeInput;
    private OnSubmitListener submitListener;

    private Context context;
    private String vcodeUrl;

    private View rootView;

    public VerifyCodeView(Context context, String vcodeUrl) {
        this.context = context;
        this.vcodeUrl = vcodeUrl;

        // The views must exist before the fetch starts, because the fetch's error callback makes
        // retryView visible.
        initViews();
        loadCaptcha(this.vcodeUrl);

        Log.i("com.dorrevik", "mVcodeTo.vcode_url = " + this.vcodeUrl);
    }

    private void initViews() {
        // The layout is inflated with no parent; the caller attaches the result obtained from
        // getView.
        rootView = LayoutInflater.from(context).inflate(ResourceLookup.LayoutRes.dcnVerifyMain, null);

        retryView = (VerifyRetryView) rootView.findViewById(ResourceLookup.IdRes.dcnVerifyRetryview);
        retryView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the vcodeUrl field when clicked, so a URL set later by refreshVcode is the
                // one retried.
                loadCaptcha(vcodeUrl);
            }
        });
        captchaView = (ImageView) rootView.findViewById(ResourceLookup.IdRes.dcnIvVerifyPic);
        View btnRefreshVcode = rootView.findViewById(ResourceLookup.IdRes.dcnFlVerifyPic);// 刷新验证码
        btnRefreshVcode.setOnClickListener(this);

        codeInput = (EditText) rootView.findViewById(ResourceLookup.IdRes.dcnEtVerifyCode);
        codeInput.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Submit is enabled only while the input has text; clearing the field after a
                // submit disables it again.
                if (TextUtils.isEmpty(s)) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }

        });
        submitButton = (Button) rootView.findViewById(ResourceLookup.IdRes.dcnBtnVerifySubmit);
        submitButton.setOnClickListener(this);// 提交验证码


        View btnDelete = rootView.findViewById(ResourceLookup.IdRes.dcnBtnVerifyDelete);
        btnDelete.setOnClickListener(this);// 删除键

        // keyButtonIds is a field initializer, so it is already filled when the constructor calls
        // this; there is one button per ID, in ID order.
        keyButtons = new Button[keyButtonIds.length];
        for (int i = 0; i < keyButtonIds.length; i++) {
            keyButtons[i] = (Button) rootView.findViewById(keyButtonIds[i]);
            keyButtons[i].setOnClickListener(this);
        }
    }

    public void refreshVcode(BaseTO baseTo) {
        // Replaces the stored URL as well as reloading, so later refreshes and retries fetch from
        // this address.
        this.vcodeUrl = baseTo.getVcodeUrl();
        loadCaptcha(this.vcodeUrl);
    }

    public View getView() {
        return rootView;
    }

    /**
     * 对特定的事件进行处理
     */
    public void onClick(View v) {
        int id = v.getId();
        if (ResourceLookup.IdRes.dcnBtnVerifySubmit == id) {
            // 验证码提交
            Log.i("com.dorrevik", "etVerifyCode.getText().toString() = " + codeInput.getText().toString());

            // Spaces are stripped before the length check, so "12 34" becomes "1234" and passes,
            // while "123" fails.
            String textContent = codeInput.getText().toString().replace(" ", "");

            // 检查
            if (TextUtils.isEmpty(textContent) || textContent.length() != 4) {
                // 显示错误信息
                Toast toast = Toast.makeText(context, ResourceLookup.StringRes.dcnVerifyFormatNotCorrect, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                return;
            }

            // The field is cleared only after validation passes; on a format error the typed text
            // stays for correction.
            codeInput.setText("");

            if (submitListener != null) {// 自定义的监听事件
                submitListener.onSubmit(textContent);
            }

        } else if (ResourceLookup.IdRes.dcnBtnVerifyDelete == id) {
            // 删除键
            deleteChar(codeInput);

        } else if (ResourceLookup.IdRes.dcnFlVerifyPic == id) {
            // 刷新验证码
            loadCaptcha(vcodeUrl);

        } else if (v instanceof Button) {
            Button button = (Button) v;
            // Any other Button is treated as a keypad key, and its trimmed label is inserted at
            // the cursor.
            insertText(codeInput, button.getText().toString().trim());
        }

    }

    /**
     * 获取当前光标位置
     */
    private static int getCursorPosition(EditText edit) {
        return edit.getSelectionStart();
    }

    /**
     * 在当前光标位置插入字符串
     */
    private static void insertText(EditText edit, String txt) {
        int position = getCursorPosition(edit);
        // Inserts at the selection start without removing any selected range.
        edit.getText().insert(position, txt);
    }

    /**
     * 删除字符
     */
    private static void deleteChar(EditText edit) {
        String text = edit.getText().toString();

        if (!TextUtils.isEmpty(text)) {// 还有值
            int position = getCursorPosition(edit);
            // 光标在开头时前面没有可删除的字符
            if (position > 0) {
                // Removes the single character before the cursor; for "123" with the cursor at 3
                // this deletes the range from 2 to 3, leaving "12".
                edit.getText().delete(position - 1, position);
            }
        }
    }

    /** 默认无干扰数字键盘按键ID */
    private int[] keyButtonIds = { ResourceLookup.IdRes.dcnBtnVerifyKey01, ResourceLookup.IdRes.dcnBtnVerifyKey02,
            ResourceLookup.IdRes.dcnBtnVerifyKey03, ResourceLookup.IdRes.dcnBtnVerifyKey04, ResourceLookup.IdRes.dcnBtnVerifyKey05,
            ResourceLookup.IdRes.dcnBtnVerifyKey06, ResourceLookup.IdRes.dcnBtnVerifyKey07, ResourceLookup.IdRes.dcnBtnVerifyKey08, };
    /** 数字键盘按键控件集合 */
    private Button[] keyButtons;

    /**
     * 设置键盘按键的显示文字
     * 
     * @param keyLabels
     *            键盘标记
     */
    public void setKeyLabels(String[] keyLabels) {
        // Labels are applied only when exactly one is given per key button, eight here; null or
        // any other count is ignored without a change.
        if (keyLabels == null || keyLabels.length != keyButtons.length) {
            // 非正常值
            return;
        }
        for (int i = 0; i < keyLabels.length; i++) {
            Button bt = keyButtons[i];
            bt.setText(keyLabels[i]);
            bt.setOnClickListener(this);// 注册一个监听事件
        }
    }

    /**
     * 解码验证码图片数据，并且显示到imageview当中，
     * 并且返回解码后的bitmap对象，方便进一步操作
     */
    public Bitmap showImage(String bitmapData) {
        byte[] bitmapArray;
        Bitmap bitmap = null;
        try {
            bitmapArray = ByteUtils.decode(bitmapData);
            // decodeByteArray returns null for bytes it cannot decode, and an exception in either
            // step leaves bitmap null; either way the image view is then cleared and null is
            // returned.
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        captchaView.setImageBitmap(bitmap);
        return bitmap;
    }

    private void loadCaptcha(String url) {
        Uri uri = Uri.parse(url);
        // Method 0 is Volley's GET. A successful response goes to VCodeResponseListener, which is
        // given this panel.
        GsonRequest<VCodeTO> jsonRequest = new GsonRequest<VCodeTO>(
                0,
                uri.toString(),
                new VCodeResponseListener(this),
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only failures reveal the retry view; its listener reloads the same
                        // stored URL.
                        retryView.setVisibility(View.VISIBLE);
                    }
                }, null, VCodeTO.class);
        RequestManager.addRequest(context, jsonRequest);
    }

    /**
     * 设置验证码View的提交事件处理器
     */
    public void setSubmitListener(OnSubmitListener l) {
        this.submitListener = l;
    }

    public interface OnSubmitListener {
        /**
         * 验证码提交
         * @param textContent
         *            输入内容
         */
        public void onSubmit(String textContent);
    }
}
