/*
 * Builds a captcha entry view: an image fetched from a vcode url, an input field, an eight-key
 * on-screen keypad, delete, refresh and submit controls, and a retry overlay. The constructor
 * inflates the views and then requests the image, and refresh, retry and setData request it again.
 * Keypad taps insert their label at the cursor, and submit hands a four-character code to the
 * OnCodeSubmitListener. A failed request shows the retry view, whose retry button calls
 * loadCaptcha again.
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

public final class VerifyCodePanel implements View.OnClickListener, VCodeResponseListener.Panel  {
	
	private Context context;
	private String vcodeUrl;
	
	private View rootView;
	
	private OnCodeSubmitListener listener;
	
	private VerifyRetryView retryView;
	private ImageView captchaImage;
	private EditText codeInput;
	private Button submitButton;
	
	/**
	 * These are the keypad buttons; setKeyLabels needs exactly one label per entry here.
	 */
	private int[] keyIds = new int[]{
		ResourceLookup.IdRes.dcnVerifyCodeKey1,
		ResourceLookup.IdRes.dcnVerifyCodeKey2,
		ResourceLookup.IdRes.dcnVerifyCodeKey3,
		ResourceLookup.IdRes.dcnVerifyCodeKey4,
		ResourceLookup.IdRes.dcnVerifyCodeKey5,
		ResourceLookup.IdRes.dcnVerifyCodeKey6,
		ResourceLookup.IdRes.dcnVerifyCodeKey7,
		ResourceLookup.IdRes.dcnVerifyCodeKey8
	};
	private Button[] keyButtons;
	
	public VerifyCodePanel(Context context, String vcodeUrl) {
		this.context = context;
		this.vcodeUrl = vcodeUrl;
		// The views are built before the first request so that the error callback can find
		// retryView.
		initViews();
		loadCaptcha();
	}


	private void initViews() {

		rootView = LayoutInflater.from(context).inflate(ResourceLookup.LayoutRes.dcnVerifyCodePanel, null);

		retryView = (VerifyRetryView) rootView.findViewById(ResourceLookup.IdRes.dcnVerifyRetry);
		retryView.setRetryListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadCaptcha();
			}
		});
		captchaImage = (ImageView) rootView.findViewById(ResourceLookup.IdRes.dcnVerifyCodeImage);
		rootView.findViewById(ResourceLookup.IdRes.dcnVerifyCodeRefresh).setOnClickListener(this);//换一张
		codeInput = (EditText) rootView.findViewById(ResourceLookup.IdRes.dcnVerifyCodeInput);
		codeInput.addTextChangedListener(new TextWatcher() {//根据输入内容启用提交按钮
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Submit is enabled only while the field holds text, and this check runs on every
				// edit, including the clearing after a submit.
				if (TextUtils.isEmpty(s)) {
					submitButton.setEnabled(false);
				} else {
					submitButton.setEnabled(true);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		submitButton = (Button) rootView.findViewById(ResourceLookup.IdRes.dcnVerifyCodeSubmit);
		submitButton.setOnClickListener(this);// 获取输入验证码
		rootView.findViewById(ResourceLookup.IdRes.dcnVerifyCodeDelete).setOnClickListener(this);//删除键
		keyButtons = new Button[keyIds.length];
		for (int i = 0; i < keyIds.length; i++) {
			keyButtons[i] = (Button) rootView.findViewById(keyIds[i]);
			keyButtons[i].setOnClickListener(this);
		}
	}
	
	public final void setData(BaseTO data) {
		this.vcodeUrl = data.getVcodeUrl();
		loadCaptcha();
	}
	 
	public final View getRootView() {
		return rootView;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceLookup.IdRes.dcnVerifyCodeSubmit) {
			// Spaces are stripped before the length check, so "12 34" is accepted as "1234". "123"
			// or "12345" shows the invalid-code toast and keeps the input.
			String inputCode = codeInput.getText().toString().replace(" ", "");// 去除空格
			if (TextUtils.isEmpty(inputCode) || inputCode.length() != 4) {
				Toast toast = Toast.makeText(context, ResourceLookup.StringRes.dcnVerifyCodeInvalid, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			// The field is cleared before the listener runs, whether or not a listener is set.
			codeInput.setText("");
			if (listener != null) {
				listener.onSubmit(inputCode);
			}
		} else if (id == ResourceLookup.IdRes.dcnVerifyCodeDelete) {//delete
			deleteLastChar(codeInput);
		} else if (id == ResourceLookup.IdRes.dcnVerifyCodeRefresh) {//change verify code picture.
			loadCaptcha();
		} else if (v instanceof Button) {//number buttons.
			insertText(codeInput, ((Button) v).getText().toString().trim());
		}
	}
	

	
	/**
	 * Returns the selection start. With a range selected, insertText adds text before the range
	 * without replacing it, and deleteLastChar removes the character just before it.
	 */
	private static int getCursorPosition(EditText editText) {
		return editText.getSelectionStart();
	}

	private static void insertText(EditText editText, String text) {
		editText.getText().insert(getCursorPosition(editText), text);
	}

	private static void deleteLastChar(EditText editText) {
		Editable editable = editText.getText();
		if (TextUtils.isEmpty(editable.toString())) {
			return;
		}
		int position= getCursorPosition(editText);
		// 光标在开头时没有可删除的字符
		if (position > 0) {
			editable.delete(position - 1, position);
		}
	}

	public final void setKeyLabels(String[]keyLabels) {
		// An array that is null or not the same length as the eight keys is ignored, and the
		// labels stay unchanged.
		if (keyLabels == null || keyLabels.length != keyButtons.length) {
			return;
		}
		for (int i = 0; i < keyLabels.length; i++) {
			Button key = keyButtons[i];
			key.setText(keyLabels[i]);
			key.setOnClickListener(this);
		}
	}

	/**
	 * Decodes data with ByteUtils into bitmap bytes. If decoding throws, the image is cleared with
	 * null and null is returned.
	 */
	public final Bitmap showImage(String data) {
		Bitmap codeBitmap = null;
		try {
			byte[] bitmapArray = ByteUtils.decode(data);
			codeBitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		captchaImage.setImageBitmap(codeBitmap);
		return codeBitmap;
	}

	private void loadCaptcha() {
		// A successful response goes to a VCodeResponseListener holding this panel, while a
		// network error only makes the retry view visible.
		Uri uri = Uri.parse(vcodeUrl);
		GsonRequest<VCodeTO> gsonRequest= new GsonRequest<VCodeTO>(0, uri.toString(), new VCodeResponseListener(this), new Response.ErrorListener() {//load pic
			
			@Override
			public void onErrorResponse(VolleyError error) {
				retryView.setVisibility(View.VISIBLE);
			}
		}, null, VCodeTO.class);
		RequestManager.addRequest(context, gsonRequest);
	}
	
	
	public final void setListener(OnCodeSubmitListener listener) {
		this.listener = listener;
	}
	
	
	public static interface OnCodeSubmitListener {
		void onSubmit(String code);
	}
}
