/*
 * Records click events as one JSON line each, appends them on a background thread to a log file,
 * and uploads the batch once the file reaches 1024 bytes. A separate minute timer adds to a stored
 * online-minutes counter while this app's package owns the top task. Each upload sends a single
 * JSON body that holds the batched click lines and the online-minutes record. A response with code
 * 2000 resets the counter and deletes the uploaded batch file. The writer thread starts lazily on
 * the first logEvent; minutes are counted only between startOnlineTimer and stopOnlineTimer.
 */
package com.dorrevik.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.dorrevik.Dorrevik;
import com.android.volley.Response;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.request.GsonRequest;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.StorageUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.locks.ReentrantLock;

public final class StatsManager {

	/**
	 * Shared-preferences key under which the accumulated online minutes are stored, so the count
	 * survives process restarts.
	 */
	private static final String ONLINE_TIME_KEY = "KEY_ONLINE_TIME";
	private StatsManager() {
	};

	/**
	 * A single writer thread is shared by logEvent and flushLogs; it is created on first use with
	 * the application context.
	 */
	private static LogWriterThread logThread = null;

	public static synchronized void logEvent(Context context, String code,
			String xhcode) {
		// Plain concatenation with no separator, e.g. code "B001" and xhcode "7" give the event
		// "B0017".
		String event = code + xhcode;
		logEvent(context, event);
	}

	/**
	 * 记 事件,<br>
	 * 
	 * @param context
	 * @param event
	 */
	public static synchronized void logEvent(Context context, String event) {
		// The method is synchronized on the class, so concurrent logEvent calls create and start
		// at most one writer thread.
		if (logThread == null) {
			logThread = new LogWriterThread(context.getApplicationContext());
			logThread.start();
		}
		// Returns at once; the file append and any upload happen later on the writer thread.
		logThread.enqueue(event);
	}

	private static void flushLogs(Context context) {
		if (logThread == null) {
			logThread = new LogWriterThread(context.getApplicationContext());
			logThread.start();
		}
		// A forced upload skips the size check and reads no log file, so only the online-minutes
		// record is sent.
		logThread.uploadLogs(true);
	}

	static final class LogWriterThread extends Thread {

		/** 1k */
		private static final long MAX_LOG_SIZE = 1024;
		private static final String LOG_DIR = "/dorrevik/logs/";
		/**
		 * Static, so file appends from any writer instance are serialized.
		 */
		private static final ReentrantLock fileLock = new ReentrantLock();
		Context context;

		/**
		 * Unbounded queue: add never blocks the caller, and take on the writer thread blocks until
		 * an event arrives.
		 */
		private final BlockingQueue<ClickEvent> queue;
		private volatile boolean stopped;

		public LogWriterThread(Context context) {
			this.context = context;
			stopped = false;
			queue = new LinkedBlockingDeque<ClickEvent>();
		}

		private File curLogFile;

		public final void enqueue(String event) {
			long mid = 0;
			// The user id (0 when no user is found), the app id and the time are captured when the
			// event is enqueued, not when it is written.
			UserTO user = Util.getUserTO(context);
			if (user != null) {
				mid = user.getMid();
			}
			queue.add(new ClickEvent(event, mid, Dorrevik.getAppId(), System
					.currentTimeMillis()));
		}

		@Override
		public final void run() {
			while (true) {
				ClickEvent event = null;
				try {
					// Blocks the writer thread while no events are queued.
					event = queue.take();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					if (stopped) {
						return;
					}
				}
				final String logMsg = event.toString();
				// 写入文件
				if (curLogFile == null) {
					// The path is fixed once per thread, e.g. a package-name hash of 12345 gives
					// "<storage dir>/dorrevik/logs/12345.log".
					curLogFile = new File(StorageUtil.getStorageDir(context), LOG_DIR
							+ context.getPackageName().hashCode() + ".log");
				}

				// The append comes before the size check, so the line that pushes the file past
				// 1024 bytes is part of the batch that gets uploaded.
				writeLog(logMsg);

				// 上传
				uploadLogs(false);
			}
		}

		private void writeLog(String data) {
			// Empty messages are skipped, so no blank lines end up in the file.
			if (TextUtils.isEmpty(data))
				return;
			String logMessage = data + "\n";
			OutputStream os = null;
			fileLock.lock();
			try {
				// Missing log directories are created on every append, in case the storage
				// directory was emptied in the meantime.
				if (!curLogFile.getParentFile().exists())
					curLogFile.getParentFile().mkdirs();
				os = new FileOutputStream(curLogFile, true);
				os.write(logMessage.getBytes("utf-8"));
				os.flush();
			} catch (IOException e) {
			} catch (Throwable e) {
			} finally {
				try {
					if (os != null)
						os.close();
				} catch (Exception e) {
				}
				// The unlock is in finally, so the lock is released even when opening or writing
				// the file fails.
				fileLock.unlock();
			}
		}

		private void uploadLogs(boolean forceUpload) {
			File logFile = null;
			String joined="";
			// The unforced path returns until the file exists and holds at least 1024 bytes, e.g.
			// a 900-byte file keeps collecting lines.
			if (!forceUpload) {
				if (curLogFile == null)
					return;
				if (!curLogFile.exists())
					return;
				if (curLogFile.length() < MAX_LOG_SIZE)
					return;
				File fileForUpload = new File(curLogFile.getAbsolutePath());
				logFile = new File(fileForUpload.getAbsolutePath() + ".up");
				// When no earlier batch is pending, the file is renamed to ".up" before it is read,
				// so new events start a fresh file while this batch is in flight; otherwise the
				// pending ".up" batch is sent again and the log file keeps collecting lines.
				if (!logFile.exists()) {
					fileForUpload.renameTo(logFile);
				}
				// Covers a failed rename: if there is still no ".up" batch, nothing is sent.
				if (!logFile.exists()) {
					return;
				}
				// The batch lines become comma-separated array elements for click_data_list.
				joined = readLinesJoined(logFile);
			}else{
				joined = "";
				logFile = null;
			}

			// The body has the form {"click_data_list":[...],"online_data_list":[...]}; a forced
			// upload with zero minutes gives {"click_data_list":[],"online_data_list":[]}.
			StringBuilder strData = new StringBuilder();
			strData.append("{\"");
			strData.append("click_data_list");
			strData.append("\"");
			strData.append(":");
			strData.append("[");
			strData.append(joined);
			strData.append("]");
			strData.append(",\"");
			strData.append("online_data_list");
			strData.append("\"");
			strData.append(":");
			strData.append("[");
			strData.append(buildOnlineJson(context));
			strData.append("]");
			strData.append("}");
			final String data = strData.toString();
			// The same body string is passed to getLogTrackUrl and is also sent as the "data"
			// parameter.
			String logTrackUrl = RequestUrls.getLogTrackUrl(data);
			// Final copy so the listener can reach the batch file; it is null for a forced upload.
			final File uploaded = logFile;
			Map<String, String> params = new HashMap<String, String>();
			params.put("data", data);
			final GsonRequest<BaseTO> trackReq = new GsonRequest<BaseTO>(
					1, logTrackUrl,
					new Response.Listener<BaseTO>() {
						@Override
						public void onResponse(BaseTO to) {
							// Only a response code of 2000 resets the minutes and deletes the
							// batch. Any other result keeps the ".up" file, which the next
							// unforced upload sends again, and the minutes keep growing.
							if (to != null && to.getCode() == 2000L) {
								setOnlineMinutes(context, 0);
								StorageUtil.deleteFile(uploaded);
							}
						}
					}, null, params, BaseTO.class);
			RequestManager.addRequest(context, trackReq);
		}
	}

	/**
	 * Immutable record of one queued event; its toString is the JSON line written to the log file.
	 */
	private final static class ClickEvent {

		// 锚点值
		private final String anchorId;
		private final long mid;
		private final String appId;
		private final long timestamp;

		public ClickEvent(String anchorId, long mid, String appId, long timestamp) {
			this.anchorId = anchorId;
			this.mid = mid;
			this.appId = appId;
			this.timestamp = timestamp;
		}

		@Override
		public final String toString() {
			// Produces e.g. {"anchor_id":"B0017","mid":0,"app_id":<app id>,"timestamp":<ms>}; the
			// anchor id is inserted without escaping.
			StringBuilder sb = new StringBuilder();
			sb.append("{\"");
			sb.append("anchor_id");
			sb.append("\"");
			sb.append(":\"");
			sb.append(anchorId);
			sb.append("\",\"");
			sb.append("mid");
			sb.append("\":");
			sb.append(mid);
			sb.append(",\"");
			sb.append("app_id");
			sb.append("\":");
			sb.append(appId);
			sb.append(",\"");
			sb.append("timestamp");
			sb.append("\":");
			sb.append(timestamp);
			sb.append("}");
			return sb.toString();
		}
	}

	public static final String CODE_A001 = "A001";
	public static final String CODE_A002 = "A002";
	public static final String CODE_A003 = "A003";
	public static final String CODE_B001 = "B001";
	public static final String CODE_B002 = "B002";
	public static final String CODE_B003 = "B003";
	public static final String CODE_B004 = "B004";
	public static final String CODE_B005 = "B005";
	public static final String CODE_B006 = "B006";
	public static final String CODE_B007 = "B007";
	public static final String CODE_B008 = "B008";
	public static final String CODE_B009 = "B009";
	public static final String CODE_F006 = "F006";
	public static final String CODE_F007 = "F007";
	public static final String CODE_F008 = "F008";
	public static final String CODE_C001 = "C001";
	public static final String CODE_C002 = "C002";
	public static final String CODE_C003 = "C003";
    public static final String CODE_C004 = "C004";
    public static final String CODE_C005 = "C005";
    public static final String CODE_C006 = "C006";
    public static final String CODE_C007 = "C007";
	public static final String CODE_D001 = "D001";
	public static final String CODE_D002 = "D002";
	public static final String CODE_D003 = "D003";
	public static final String CODE_E001 = "E001";
    public static final String CODE_E006 = "E006";
    public static final String CODE_E007 = "E007";
	public static final String CODE_F001 = "F001";
	public static final String CODE_F003 = "F003";
	public static final String CODE_F004 = "F004";
	public static final String CODE_G002 = "G002";
	public static final String CODE_I001 = "I001";
	public static final String CODE_I003 = "I003";
	public static final String CODE_J001 = "J001";
	public static final String CODE_J002 = "J002";
	public static final String CODE_L001 = "L001";
	public static final String CODE_L002 = "L002";
	public static final String CODE_L003 = "L003";
	public static final String CODE_L004 = "L004";
	public static final String CODE_L005 = "L005";
	public static final String CODE_M001 = "M001";
	public static final String CODE_M002 = "M002";
	public static final String CODE_M003 = "M003";
	public static final String CODE_M004 = "M004";
	public static final String CODE_M005 = "M005";
	public static final String CODE_M006 = "M006";
	
	public static final String CODE_BDN = "BDN";
	public static final String CODE_EA = "EA";
	public static final String CODE_ED = "ED";
	public static final String CODE_FA = "FA";
	public static final String CODE_GA = "GA";
	public static final String CODE_HA = "HA";
	public static final String CODE_IA = "IA";
	public static final String CODE_IM = "IM";
	public static final String CODE_JM = "JM";
	public static final String CODE_KA = "KA";
	/**
	 * Kept in static fields so cancelTimers can stop the previous timer and task before a new
	 * start.
	 */
	private static Timer onlineTimer = null;
	private static OnlineTimeTask onlineTimerTask = null;

	/**
	 * Runs once a minute on the timer thread; each instance counts its own ticks from zero.
	 */
	private final static class OnlineTimeTask extends TimerTask {
		private boolean active = true;
		private int tickCount = 0;
		private Context context;

		public OnlineTimeTask(Context c) {
			context = c;
		}

		@Override
		public final void run() {
			// Ticks 1 to 10 do nothing here; on tick 11 (about eleven minutes after start) one
			// forced flush runs and the flag turns off for the rest of this task's life.
			if (active) {
				tickCount++;
				if (tickCount > 10) {
					active = false;
					flushLogs(context);
				}
			}
			// A minute is counted only when the top task belongs to this package; a null result
			// from getTopPackageName never matches, so that minute is not counted.
			String top = getTopPackageName(context);
			if (!TextUtils.equals(top, context.getPackageName())) {
				return;
			}
			// Read, increment, write in shared preferences, e.g. a stored 4 becomes 5.
			int minutes = getOnlineMinutes(context);
			minutes++;
			setOnlineMinutes(context, minutes);
		}
	}

	private static String buildOnlineJson(Context context) {
		int onlineMin = getOnlineMinutes(context);
		// With no minutes recorded, online_data_list is sent as an empty array.
		if (onlineMin <= 0) {
			return "";
		}
		StringBuilder json = new StringBuilder();
		long mid = 0;
		UserTO userTO = Util.getUserTO(context);
		if (userTO != null) {
			mid = userTO.getMid();
		}
		json.append("{\"");
		json.append("app_id");
		json.append("\":\"");
		json.append(Dorrevik.getAppId());
		json.append("\",\"");
		json.append("platform");
		json.append("\":");
		json.append(1);
		json.append(",\"");
		json.append("mid");
		json.append("\":");
		json.append(mid);
		json.append(",\"");
		json.append("online_min");
		json.append("\":");
		json.append(onlineMin);
		json.append(",\"");
		json.append("timestamp");
		json.append("\":");
		json.append(System.currentTimeMillis());
		json.append("}");
		return json.toString();
	}

	/**
	 * 开始计时,启动后在停止前需要每分钟累计一次
	 */
	public static void startOnlineTimer(Context context) {
		try {
			cancelTimers();
			// A cancelled Timer cannot be reused, so each start creates a new daemon timer and
			// task; the task first runs after TIME_OUT_MILLIS and then repeats at that interval.
			onlineTimer = new Timer(true);
			// The application context is held rather than the caller's context, since the task
			// outlives the calling screen.
			onlineTimerTask = new OnlineTimeTask(context.getApplicationContext());
			onlineTimer.schedule(onlineTimerTask, TIME_OUT_MILLIS, TIME_OUT_MILLIS);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止计时
	 */
	public static void stopOnlineTimer() {
		cancelTimers();
	}

	/**
	 * The fields are not reset to null, so calling this twice only cancels the already cancelled
	 * objects again.
	 */
	private static void cancelTimers() {
		if (onlineTimerTask != null) {
			onlineTimerTask.cancel();
		}
		if (onlineTimer != null) {
			onlineTimer.cancel();
		}
	}
	
	public static int getOnlineMinutes(Context context){
	    // Returns 0 when nothing is stored yet.
	    return Util.getFromSharedPreferences(ONLINE_TIME_KEY, context, 0);
	}
	
	public static void setOnlineMinutes(Context context, int minutes){
	    Util.sharedPreferencesSave(ONLINE_TIME_KEY, minutes, context);
	}

	/**
	 * One minute: both the first delay and the repeat period of the online timer.
	 */
	private static final long TIME_OUT_MILLIS = 60000;

	private static String getTopPackageName(Context context) {
		String packageName = null;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the topmost running task is requested; an empty or null list leaves the result
		// null.
		List<ActivityManager.RunningTaskInfo> localList = activityManager.getRunningTasks(1);
		if (localList == null || localList.isEmpty()) {

		} else {
			ActivityManager.RunningTaskInfo taskinfo = localList.get(0);
			ComponentName componentinfo = taskinfo.topActivity;
			packageName = componentinfo.getPackageName();
		}
		return packageName;
	}

	/**
	 * Joins lines with commas, e.g. lines {a} and {b} give "{a},{b}". A missing file gives "". A
	 * read error ends the loop and returns whatever was read before it.
	 */
	private static String readLinesJoined(File f) {
		if (!f.exists())
			return "";
		StringBuilder content = new StringBuilder();
		BufferedReader br = null;
		try {
			BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(f));
			br = new BufferedReader(new InputStreamReader(bis));
			String tmp = null;
			while ((tmp = br.readLine()) != null) {
				content.append(tmp);
				content.append(",");
			}
		} catch (Exception e) {
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException e) {
			}
		}
		int len = content.length();
		if (len > 0) {
			// Removes the trailing comma that the loop appends after the last line.
			content.deleteCharAt(len - 1);
		}
		return content.toString();
	}
}
