package com.dorrevik.fragment;

import com.dorrevik.util.GameCenterLauncher;

/**
 * Runnable that opens the game center through the launcher, using the outer checker's application
 * context.
 */
final class InitInfoResponseListener$2 implements Runnable {
	final AdvCallbackHolder$7 listener;

	InitInfoResponseListener$2(AdvCallbackHolder$7 listener){
		this.listener = listener;
	}

	@Override
	public void run() {
		GameCenterLauncher.openGameCenterUrl(listener.outer.context,"",false,false);
	}

}
