package com.dorrevik.fragment;

import com.dorrevik.util.GameCenterLauncher;

final class InitInfoResponseListener$2 implements Runnable {
	final InitInfoResponseListener listener;

	InitInfoResponseListener$2(InitInfoResponseListener listener){
		this.listener = listener;
	}

	@Override
	public void run() {
		GameCenterLauncher.openGameCenterUrl(listener.outer.context,"",false,false);
	}

}
