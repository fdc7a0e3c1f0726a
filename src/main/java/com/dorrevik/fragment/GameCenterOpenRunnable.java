/*
 * Runnable that calls GameCenterLauncher.openGameCenterUrl with the outer context, an empty string
 * and two false flags.
 */
package com.dorrevik.fragment;

import com.dorrevik.util.GameCenterLauncher;

final class GameCenterOpenRunnable implements Runnable {
	final InitInfoResponseListener listener;

	GameCenterOpenRunnable(InitInfoResponseListener listener){
		this.listener = listener;
	}

	@Override
	public void run() {
		GameCenterLauncher.openGameCenterUrl(listener.outer.context,"",false,false);
	}

}
