package com.dorrevik.fragment;

import android.text.TextUtils;
import android.util.Log;

import com.dorrevik.data.to.SoFileInfoTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.download.FileDownloader;

final class SoFileLoadRunnable implements Runnable {

    private static final String TAG = "com.dorrevik";

    final SoFileInfoListener listener;
    private final SoFileInfoTO info;
    private final boolean loaded;
    private final String soPath;

    SoFileLoadRunnable(SoFileInfoListener listener, SoFileInfoTO res, boolean loaded, String soPath) {
        super();
        this.listener = listener;
        this.info = res;
        this.loaded = loaded;
        this.soPath = soPath;
    }

    @Override
    public void run() {
        FileDownloader loader = new FileDownloader();
        String oldVersion = DatabaseUtil.getVersion();
        Log.i(TAG, "soFileInfoTO.sov = " + info.getSov() + " oldVersion = " + oldVersion);
        if (!loaded || TextUtils.isEmpty(oldVersion) || !oldVersion.equals(info.getSov())) {
            boolean ret = loader.download(info.getUrl(), soPath, info.getSoMd5());
            Log.i(TAG, "getLoadLibInfoUri ret = " + ret);
        } else {
            Log.i(TAG, "getLoadLibInfoUri oldVersion = " + oldVersion);
            listener.fragment.notifySoLoaded();
            return;
        }
        listener.fragment.loadLibraryAndNotify(soPath);
    }
}
