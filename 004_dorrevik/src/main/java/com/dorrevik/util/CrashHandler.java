/*
 * Installs itself as the process-wide default handler for uncaught exceptions. On a crash it
 * queues a report on one background thread that sends the stack trace to the server and writes it
 * to a file. After a one second pause it hands the crash on to the handler that was installed
 * before it. A successful server response kills the process directly.
 */
package com.dorrevik.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.dorrevik.android.volley.Response;
import com.dorrevik.api.ApiCodes;
import com.dorrevik.data.ApiConfig;
import com.dorrevik.data.request.RequestDispatcher;
import com.dorrevik.data.request.TypedRequest;
import com.dorrevik.data.to.BaseTO;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private ExecutorService executor;
    Context context;

    private CrashHandler(Context context) {
        // The previous handler is captured before this one is installed, so each crash can be
        // passed on to it.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.executor = Executors.newSingleThreadExecutor();
        Thread.setDefaultUncaughtExceptionHandler(this);
        this.context = context;
    }

    /**
     * Synchronized lazy singleton: only the first caller's context is kept, later contexts are
     * ignored, and the handler is installed only once.
     */
    public static synchronized CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler(context);
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringBuilder sb = new StringBuilder();
        sb.append("thread = ").append(thread.getName()).append(", msg = ").append(ex.getLocalizedMessage());
        // The report is queued on the executor and not awaited.
        reportCrash(ex);

        try {
            // The one second pause is the only time given to the queued report; after it the
            // previous handler runs whether or not the upload and file write have finished.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void reportCrash(final Throwable ex) {
        if (ex == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String stackTrace = stackTraceToString(ex);
                uploadCrash(context, stackTrace);
                try {
                    // FileWriter without the append flag truncates the file, so it holds only the
                    // latest crash.
                    FileWriter writer = new FileWriter("/sdcard/dorrevik.log");
                    writer.append(Log.getStackTraceString(ex));
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Renders the full trace, causes included, into a string through a PrintWriter.
     */
    private static String stackTraceToString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.close();
        return writer.toString();
    }

    private void uploadCrash(Context context, String content) {
        Uri uri = ApiConfig.getApiUri(ApiCodes.CC_CRASH, content);
        uri.toString();
        // 处理响应结果
        Response.Listener<BaseTO> myResponseListener = new Response.Listener<BaseTO>() {

            @Override
            public void onResponse(BaseTO response) {
                // Any successful response ends the process: killProcess first, then System.exit(1)
                // if the process is still running.
                killApp();
            }
        };
        // 创建请求实例
        TypedRequest<BaseTO> requestCC = new TypedRequest<BaseTO>(1, uri.toString(), myResponseListener, null,
                null, BaseTO.class);
        // 执行请求
        RequestDispatcher.dispatch(context, requestCC);
    }

    private static void killApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

}
