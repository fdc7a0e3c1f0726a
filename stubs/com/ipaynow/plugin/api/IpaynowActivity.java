package com.ipaynow.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the iPayNow plug-in's pay screen (a billing service, not rebuilt here): it returns at
 * once the answer IpaynowPlugin gave it ("respCode": "00", or "02" by default).
 */
public class IpaynowActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("respCode", getIntent().getStringExtra("respCode"));
		setResult(RESULT_OK, data);
		finish();
	}
}
