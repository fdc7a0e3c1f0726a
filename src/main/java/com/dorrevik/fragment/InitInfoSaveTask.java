/*
 * Saves the advert list from the init response to the database on a background thread, then starts
 * the upgrade check.
 */
package com.dorrevik.fragment;

import android.os.AsyncTask;

import com.dorrevik.data.to.InitInfoTO;
import com.dorrevik.db.DatabaseUtil;

import java.util.List;

final class InitInfoSaveTask extends AsyncTask<Void, Void, Void> {

    final UpdateChecker outer;
    private final InitInfoTO commonInitInfo;
    InitInfoSaveTask (UpdateChecker outer, InitInfoTO commonInitInfo) {
        this.outer = outer;
        this.commonInitInfo = commonInitInfo;
    }

    @Override
    protected Void doInBackground(Void... params) {
        List advList = commonInitInfo.getAdvs();
        DatabaseUtil.getInstance(outer.context).saveAdvs(advList);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // onPostExecute runs on the main thread after doInBackground returns, so the upgrade check
        // only begins once the adverts are stored.
        outer.checkUpgrade();
    }
}
