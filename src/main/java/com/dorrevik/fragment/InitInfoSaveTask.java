package com.dorrevik.fragment;

import android.os.AsyncTask;

import com.dorrevik.data.to.InitInfoTO;
import com.dorrevik.db.DatabaseUtil;

import java.util.List;

final class InitInfoSaveTask extends AsyncTask<Void, Void, Void> {

    final InitResponseListener listener;
    private final InitInfoTO commonInitInfo;
    InitInfoSaveTask (InitResponseListener listener, InitInfoTO commonInitInfo) {
        this.listener = listener;
        this.commonInitInfo = commonInitInfo;
    }

    @Override
    protected Void doInBackground(Void... params) {
        List advList = commonInitInfo.getAdvs();
        DatabaseUtil.getInstance(listener.outer.appContext).saveAdvs(advList);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.outer.checkUpgrade();
    }
}
