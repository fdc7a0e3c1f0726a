package com.wepayplugin.nfcstd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the WePay NFC plug-in's pay screen (a billing service, not rebuilt here): it returns
 * at once the answer WepayPlugin gave it ("result": "success", or "cancel" by default).
 */
public class WepayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("result", getIntent().getStringExtra("result"));
		setResult(RESULT_OK, data);
		finish();
	}
}
