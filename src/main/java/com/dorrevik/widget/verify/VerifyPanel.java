/*
 * Drives the captcha screen: it inflates the layout, fetches the captcha from the URL with a
 * Volley GET as soon as it is built, and lets the user enter the code with eight label buttons, a
 * delete button and the edit field. A successful reply goes through VCodeResponseListener back
 * into showImage and setKeyLabels; a failed one shows the VerifyRetryView, whose retry taps call
 * loadVerifyCode again. Tapping the picture frame or calling updateData also refetches. A
 * four-character entry is passed to the VerifyCodeListener set with setCallback.
 */
package com.dorrevik.widget.verify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
 * 验证码页面操作类
 */
public final class VerifyPanel implements View.OnClickListener, VCodeResponseListener.Panel {

    private Context context;

    private View rootView;

    private VerifyRetryView retryView;

    /**
     * Captcha endpoint read by every loadVerifyCode call; replaced by updateData.
     */
    private String url;

    // 用户验证码等操作
    private ImageView pictureView;

    private EditText codeEditText;

    private Button submitButton;

    /**
     * Eight key button ids, in the order setKeyLabels fills them; their count fixes how many
     * labels a reply must carry.
     */
    private int[] keyIds = new int[] { ResourceLookup.IdRes.dcnBtnVerifyKey01, ResourceLookup.IdRes.dcnBtnVerifyKey02,
            ResourceLookup.IdRes.dcnBtnVerifyKey03, ResourceLookup.IdRes.dcnBtnVerifyKey04,
            ResourceLookup.IdRes.dcnBtnVerifyKey05, ResourceLookup.IdRes.dcnBtnVerifyKey06,
            ResourceLookup.IdRes.dcnBtnVerifyKey07, ResourceLookup.IdRes.dcnBtnVerifyKey08, };

    private Button[] keyButtons;

    private VerifyCodeListener callback;

    public VerifyPanel(Context context, String url) {
        this.context = context;
        this.url = url;

        // Views must exist before the request starts, since both the reply and the error handler
        // write into them.
        initViews();

        loadVerifyCode();

        new StringBuilder("mVcodeTo.vcode_url = ").append(this.url);
    }

    private void initViews() {
        // Inflated without a parent so the dialog can take it as its content view.
        rootView = LayoutInflater.from(context).inflate(ResourceLookup.LayoutRes.dcnVerifyMain, null);
        retryView = (VerifyRetryView) rootView.findViewById(ResourceLookup.IdRes.dcnVerifyRetryview);
        retryView.setRetryListener(new View.OnClickListener() {

            public void onClick(View v) {
                loadVerifyCode();
            }
        });
        pictureView = (ImageView) rootView.findViewById(ResourceLookup.IdRes.dcnIvVerifyPic);
        rootView.findViewById(ResourceLookup.IdRes.dcnFlVerifyPic).setOnClickListener(this);
        codeEditText = (EditText) rootView.findViewById(ResourceLookup.IdRes.dcnEtVerifyCode);
        codeEditText.addTextChangedListener(new TextWatcher() {

            // Submit is enabled only while the field holds text; submitButton is assigned below,
            // before any typing can fire this.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        submitButton = (Button) rootView.findViewById(ResourceLookup.IdRes.dcnBtnVerifySubmit);
        submitButton.setOnClickListener(this);
        rootView.findViewById(ResourceLookup.IdRes.dcnBtnVerifyDelete).setOnClickListener(this);

        keyButtons = new Button[keyIds.length];
        for (int i = 0; i < keyIds.length; i++) {
            Button button = (Button) rootView.findViewById(keyIds[i]);
            button.setOnClickListener(this);
            keyButtons[i] = button;
        }
    }

    /**
     * 重置验证码数据
     */
    public final void updateData(BaseTO data) {
        // The new URL is stored first so the reload that follows fetches it.
        url = data.getVcodeUrl();
        loadVerifyCode();
    }

    public final View getRootView() {
        return rootView;
    }

    public final void onClick(View v) {
        final int id = v.getId();
        // Id checks run before the Button test, so submit and the other controls are never typed
        // in as key text.
        if (id == ResourceLookup.IdRes.dcnBtnVerifySubmit) {
            new StringBuilder("etVerifyCode.getText().toString() = ").append(
                    codeEditText.getText().toString());
            // Spaces are removed before the length check, so "12 34" passes as "1234", while "123"
            // or "12345" shows a centred toast and keeps the input.
            String code = codeEditText.getText().toString().replace(" ", "");
            if (TextUtils.isEmpty(code) || code.length() != 4) {
                Toast toast = Toast.makeText(context, ResourceLookup.StringRes.dcnVerifyFormatNotCorrect,
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            } else {
                // The field is cleared before the callback, so each submission starts from an
                // empty field.
                codeEditText.setText("");
            }
            if (callback != null) {
                callback.onSubmit(code);
            }
        } else if (id == ResourceLookup.IdRes.dcnBtnVerifyDelete) {
            deleteChar(codeEditText);
        } else if (id == ResourceLookup.IdRes.dcnFlVerifyPic) {
            loadVerifyCode();
        } else if (v instanceof Button) {// 数字按钮
            insertText(codeEditText, ((Button) v).getText().toString().trim());
        }
    }

    /**
     * Works like a backspace: it removes the one character before the selection start, so with
     * "1234" and the cursor at 2 the result is "134".
     */
    private static void deleteChar(EditText editText){
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            int cursorPos = getCursorPosition(editText);
            // nothing to delete before the cursor at the start of the text
            if (cursorPos > 0) {
                editText.getText().delete(cursorPos - 1, cursorPos);
            }
        }
    }

    private static int getCursorPosition(EditText editText){
        return editText.getSelectionStart();
    }

    /**
     * Inserts at the selection start without removing any selected text.
     */
    private static void insertText(EditText editText, String text){
        editText.getText().insert(getCursorPosition(editText), text);
    }

    /**
     * 设置验证码返回数字的按键提示，例如["5","6","7","8","9"]
     */
    public final void setKeyLabels(String[] labels) {
        // Labels are applied only when there is exactly one per key button, so a reply with seven
        // or nine labels leaves all eight keys as they were.
        if (labels == null || labels.length != keyButtons.length) {
            return;
        }
        for (int i = 0; i < labels.length; i++) {
            Button button = keyButtons[i];
            button.setText(labels[i]);
            button.setOnClickListener(this);
        }
    }

    /**
     * 根据图片数据字符串解码并显示验证图片
     *
     * @return 解码后的图片，失败时为null
     */
    public final Bitmap showImage(final String imageData) {
        // Stays null if decoding throws or BitmapFactory cannot read the bytes, and that null
        // still clears the old picture in the view.
        Bitmap bitmap = null;
        try {
            byte[] base64Decode = ByteUtils.decode(imageData);
            bitmap = BitmapFactory.decodeByteArray(base64Decode, 0, base64Decode.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pictureView.setImageBitmap(bitmap);

        return bitmap;
    }

    /**
     * 调用验证码接口获取数据
     */
    private void loadVerifyCode() {

        // Round-trips the URL through Uri before handing its string form to the request.
        Uri uri = Uri.parse(url);
        String urlPath = uri.toString();

        // method 0 is GET
        GsonRequest<VCodeTO> request = new GsonRequest<VCodeTO>(0, urlPath,
                new VCodeResponseListener(this), new Response.ErrorListener() {

                    @Override
                    public final void onErrorResponse(VolleyError error) {
                        // Showing the retry view restores its prompt and re-enables its retry
                        // button.
                        retryView.setVisibility(View.VISIBLE);
                    }
                }, null, VCodeTO.class);
        RequestManager.addRequest(context, request);
    }

    /**
     * 设置结果的Listener
     */
    public final void setCallback(VerifyCodeListener listener) {
        this.callback = listener;
    }

    public interface VerifyCodeListener {

        /**
         * 用户点击提交按钮的回调，返回用户输入的验证码
         *
         * @param code 验证码
         */
        void onSubmit(String code);
    }
}
