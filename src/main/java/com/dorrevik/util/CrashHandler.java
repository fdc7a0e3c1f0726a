/*
 * getInstance builds a single handler. Its constructor saves the previous default handler and
 * installs itself as the new default. On an uncaught throwable, a job goes onto a single-thread
 * executor to post the stack trace and write a log file. The handler then waits one second, passes
 * the throwable to the saved handler and ends the process.
 */
package com.dorrevik.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.android.volley.Response;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.request.GsonRequest;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.net.TransportType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide uncaught exception handler. It reports the crash to the server and writes a crash
 * log, hands the error to the previous handler, then kills the process.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultHandler;
	private static CrashHandler instance;
	private Context context;
	/**
	 * Only used on the executor's single thread, so SimpleDateFormat is never shared between
	 * threads.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HH-mm-ss");// 文件日期格式
	/**
	 * A single worker thread runs crash jobs one at a time, in the order they were queued.
	 */
	private ExecutorService executor;

	private CrashHandler(Context context) {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		executor = Executors.newSingleThreadExecutor();
		
		Thread.setDefaultUncaughtExceptionHandler(this);
		this.context = context;
	}

	/**
	 * Synchronized so that racing first calls create and install only one handler; the context
	 * from the first call is kept and later contexts are ignored.
	 */
	public static synchronized CrashHandler getInstance(Context context) {
		if (instance == null) {
			instance = new CrashHandler(context);
		}
		return instance;
	}

	public final void uncaughtException(Thread thread, Throwable throwable) {
		writeCrashLogAsync(throwable);
		
		try {
			// The one-second pause gives the queued upload and file write time to start before the
			// process ends; nothing waits for them to finish.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// Placed in finally, so the previous handler and the kill run even when the sleep is
			// interrupted.
			defaultHandler.uncaughtException(thread, throwable);
			killProcess();
		}
	}
	
	private void writeCrashLogAsync(final Throwable throwable) {
		if (throwable == null) {
			return;
		}
		executor.execute(new Runnable() {
			
			public final void run() {
				// The upload is queued before the file step, so it still happens when storage is
				// unavailable and the job returns early.
				uploadCrashReport(context, stackTraceToString(throwable));
				try {
					String time = dateFormat.format(new Date());
					String fileName = "CrashLog-" + time + ".log";
					
					String logDirPath = null;
					// A log file is written only when external storage is mounted.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						logDirPath = Environment.getExternalStorageDirectory() + "/acmesdk/CrashLogs/";
					}
					
					if (logDirPath == null) {
						return;
					}
					File logDir = new File(logDirPath);
					if (!logDir.exists()) {
						// mkdir creates a single directory level; if the directory still cannot be
						// used, the FileOutputStream constructor throws an IOException that is
						// caught below.
						logDir.mkdir();
					}
					FileOutputStream outputStream = new FileOutputStream(logDir + "/" + fileName);
					outputStream.write(Log.getStackTraceString(throwable).getBytes());
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		
		
	}
	
	/**
	 * Prints the full trace, causes included, into an in-memory writer and returns it as text.
	 */
	private static String stackTraceToString(Throwable throwable) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		throwable.printStackTrace(printWriter);
		printWriter.close();
		String msg = stringWriter.toString();

		return msg;
	}

	private void uploadCrashReport(final Context context, final String msg) {
		// The stack trace text goes into the URI built for TransportType.CC_CRASH.
		final Uri uri = RequestUrls.buildUri(TransportType.CC_CRASH, msg);

		Response.Listener<BaseTO> listener = new Response.Listener<BaseTO>() {
			
			public final void onResponse(BaseTO response) {
				if (response != null) {
					// Non-null replies go to a new CrashResponseListener bound to this handler.
					new CrashResponseListener(CrashHandler.this).onResponse(response);
				}
			}
		};
		
		// Method 1 is POST in Volley's Request.Method, and no error listener is given.
		GsonRequest<BaseTO> request = new GsonRequest<BaseTO>(
				1, 
				uri.toString(), 
				listener, 
				null, 
				null, 
				BaseTO.class);
		RequestManager.addRequest(context, request);
	}
	
	private static void killProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
		// Runs only if killProcess returns, ending the JVM with status 1.
		System.exit(1);
	}
}
