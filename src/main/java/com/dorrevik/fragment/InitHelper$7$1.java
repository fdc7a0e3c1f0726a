package com.dorrevik.fragment;

import android.content.DialogInterface;

final class InitHelper$7$1 implements
		DialogInterface.OnClickListener {
	final InitHelper$7 errorListener;


	InitHelper$7$1(InitHelper$7 paramB) {
		this.errorListener = paramB;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		paramDialogInterface.dismiss();
		this.errorListener.helper.requestInitInfo();
	}
}
