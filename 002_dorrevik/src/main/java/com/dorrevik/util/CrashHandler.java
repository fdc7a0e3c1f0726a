/*
 * Catches uncaught exceptions for the whole process, sends each stack trace to a collection
 * endpoint, then hands the exception on to the default handler that was installed before this one.
 * getInstance creates the single handler and installs it as the default on its first call.
 * uncaughtException queues the upload on a single-thread executor and sleeps one second so the
 * upload can be queued before the previous handler runs.
 */
package com.dorrevik.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.dorrevik.constant.ApiType;
import com.dorrevik.data.ApiUrls;
import com.dorrevik.data.net.JsonRequest;
import com.dorrevik.data.net.RequestDispatcher;
import com.dorrevik.data.to.BaseTO;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultHandler;

	private static CrashHandler instance;

	private ExecutorService executor;

	Context context;

	/**
	 * The current default handler is saved before being replaced, so the chain to it stays intact.
	 */
	private CrashHandler(Context context) {
		executor = Executors.newSingleThreadExecutor();
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		this.context = context;
	}

	/**
	 * Only the first call's context is kept; contexts passed on later calls are ignored.
	 */
	public static synchronized CrashHandler getInstance(Context context) {
		if (instance == null) {
			instance = new CrashHandler(context);
		}
		return instance;
	}

	@Override
	public final void uncaughtException(final Thread thread, final Throwable e) {
		Log.d("com.dorrevik", "thread = " + thread.getName() + ", msg = " + e.getLocalizedMessage());
		submitCrash(e);
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			return;
		} finally {
			// Runs in finally, so the previous handler is called even when the sleep is
			// interrupted and the catch returns.
			defaultHandler.uncaughtException(thread, e);
		}
	}

	private void submitCrash(final Throwable throwable) {
		if (throwable == null) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				uploadCrash(context, getStackTrace(throwable));
			}
		});
	}

	private static String getStackTrace(Throwable throwable) {
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		throwable.printStackTrace(pw);
		// Closing the PrintWriter flushes the trace into the StringWriter before it is read.
		pw.close();
		String stacktrace = writer.toString();
		return stacktrace;
	}

	private void uploadCrash(Context context, String stackTrace) {
		final Uri uri = ApiUrls.buildCollectUri(ApiType.CC_CRASH, stackTrace);
		Log.d("com.dorrevik", uri.toString());
		CrashResponseListener listener = new CrashResponseListener(this);
		JsonRequest<BaseTO> request = new JsonRequest<BaseTO>(1,
				uri.toString(), listener, null, null,
				BaseTO.class);
		RequestDispatcher.addRequest(context, request);
	}
	
	private static void killProcess(){
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}
}
