/*
 * Runs one background poll each time the service is started. A fresh worker thread reads the
 * stored user, builds a list of notice types from three fixed codes plus the floating-menu
 * settings, and queues a request for the system message list. The response listener, called when
 * the reply arrives, writes game messages, push messages and associated roles into the local
 * database through DatabaseUtil. The context field is set in onCreate and shared by the thread and
 * the listener, so onCreate must run before any poll starts.
 */
package com.dorrevik.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.dorrevik.android.volley.Response;
import com.dorrevik.android.volley.VolleyError;
import com.dorrevik.data.ApiUrls;
import com.dorrevik.data.net.JsonRequest;
import com.dorrevik.data.net.RequestDispatcher;
import com.dorrevik.data.to.AssRoleTO;
import com.dorrevik.data.to.MessageListTO;
import com.dorrevik.data.to.SystemMessageListTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮询服务，通过轮询从服务器加载消息到本地数据库。
 */
public class PollingService extends Service {
    /**
     * Each thread does one pass and ends once the request is queued; the database writes happen
     * later in the listener, not on this thread.
     */
    final class PollingThread extends Thread {

        @Override
        public final void run() {
            Log.d(TAG, "polling...");
            UserTO userTO = Util.getUserTO(context);// 得到用户资料
            // With no stored user there is nothing to poll for, so the pass stops before any
            // database or network work.
            if (userTO == null) {
                return;
            }
            // 本地数据库，获取当前的时间戳
            String datetimestamp = DatabaseUtil.getInstance(context).getTimestamp();
            // 从未轮询过
            if (datetimestamp.equals("-1")) {
                datetimestamp = "0";
            }
            Log.d(TAG, "datetimestamp = " + datetimestamp);
            // The list is final because the listener captures it and passes the same types to
            // every saveMessages call; 114 and 115 join the three fixed codes only when their
            // settings are on, so with both on the list holds five codes.
            final List<Integer> noticeTypes = new ArrayList<Integer>();
            noticeTypes.add(117);
            noticeTypes.add(110);
            noticeTypes.add(111);
            // 根据悬浮球设置添加系统消息和活动消息的分类
            boolean sysMsgChecked = Util.getFloatingSettingSysMsgChecked(context);
            boolean actMsgChecked = Util.getFloatingSettingActMsgChecked(context);
            if (sysMsgChecked) {
                noticeTypes.add(114);// 系统消息
            }
            if (actMsgChecked) {
                noticeTypes.add(115);// 活动消息
            }
            // 构建系统消息列表的请求地址
            final Uri uri = ApiUrls.buildSystemMessageListUri(context,
                    userTO.getUserId(), userTO.getToken(), noticeTypes);
            // A null URI means no request can be built, so the pass ends without queueing
            // anything.
            if (uri == null) {
                return;
            }
            final Response.Listener<SystemMessageListTO> listener = new Response.Listener<SystemMessageListTO>() {
                @Override
                public final void onResponse(SystemMessageListTO response) {
                    // A null reply is ignored and leaves the database untouched.
                    if (response == null) {
                        return;
                    }
                    // 存储消息至数据库
                    List<MessageListTO> messageListTOs = response.getGameMessages();
                    if (messageListTOs != null) {
                        for (MessageListTO messageListTO : messageListTOs) {
                            // Each message list is saved separately, tagged with the same notice
                            // types that were used to build the request.
                            DatabaseUtil.getInstance(context).saveMessages(messageListTO, noticeTypes);
                        }
                    }
                    // 取极光等消息
                    List<MessageListTO> jpushTOs = response.getJpushTOs();
                    if (jpushTOs != null && jpushTOs.size() != 0) {
                        for (MessageListTO jpush : jpushTOs) {
                            DatabaseUtil.getInstance(context).saveMessages(jpush, noticeTypes);
                        }
                    }

                    // 取关联角色信息
                    List<AssRoleTO> assRoleTOs = response.getAssRoleTOs();
                    // Roles are saved only when the list is non-empty; an empty list is just
                    // logged and a null list is skipped without a log line.
                    if (assRoleTOs != null && assRoleTOs.size() != 0) {
                        DatabaseUtil.getInstance(context).saveAssRoles(assRoleTOs);
                    } else if (assRoleTOs != null) {
                        Log.d(TAG, "没有关联角色,非null");
                    }
                }
            };
            final Response.ErrorListener errorListener = new Response.ErrorListener() {

                @Override
                public final void onErrorResponse(VolleyError error) {

                }

            };
            // The request is given the URI as a string, both listeners and
            // SystemMessageListTO.class as the type the listener receives.
            JsonRequest<SystemMessageListTO> request = new JsonRequest<SystemMessageListTO>(
                    1, uri.toString(), listener, errorListener, null,
                    SystemMessageListTO.class);
            // 完成消息的轮询
            RequestDispatcher.addRequest(getApplicationContext(), request);
        }
    }

    private static final String TAG = PollingService.class.getSimpleName();
    public static final String ACTION_POLLING = "action.dorrevik.polling.service";
    /**
     * Set to the service itself in onCreate and read from the worker thread and the listener.
     */
    Context context;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        Log.d(TAG, "polling service oncreate");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.d(TAG, "start polling...");
        // Every start spawns a new thread, so overlapping starts run overlapping polls.
        new PollingThread().start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "finish polling...");
    }

}
