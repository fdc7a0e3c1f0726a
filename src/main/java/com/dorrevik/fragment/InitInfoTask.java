/*
 * Saves the server list from an init-info object into the database on a background thread. Once
 * saving is done, it runs the upgrade check.
 */
package com.dorrevik.fragment;

import android.os.AsyncTask;

import com.dorrevik.data.to.InitInfoTO;
import com.dorrevik.db.DatabaseUtil;

import java.util.List;

final class InitInfoTask extends AsyncTask<Void, Void, Void> {
	final GameInitInfoListener outer;
	private final InitInfoTO t;

	InitInfoTask(GameInitInfoListener initInfoListener, InitInfoTO t) {
		super();
		outer = initInfoListener;
		this.t = t;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// 异步线程调用中不要弹出dialog
		List serverTOs = t.getServerList();
		// 常用分区写进数据表
		DatabaseUtil.getInstance(outer.initHelper.context).saveServerList(serverTOs);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// AsyncTask runs this on the main thread after doInBackground returns, so the upgrade
		// check starts only after the save finishes.
		outer.initHelper.checkUpgrade();
	}
}
