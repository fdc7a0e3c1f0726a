/*
 * Runs one poll per service start on a background thread. If no user is stored it does nothing. If
 * the server is flagged as under maintenance it fetches announcements and reports a resume
 * message; otherwise it asks for system messages of a chosen set of types, stores them and reports
 * the unread count. The context field is filled in onCreate and read by the thread and the
 * response listeners, so onCreate must run before onStart. Results leave only through the
 * singleton's callbacks, shared preferences and the database.
 */
package com.dorrevik.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.dorrevik.Dorrevik;
import com.dorrevik.android.volley.Response;
import com.dorrevik.android.volley.VolleyError;
import com.dorrevik.data.ApiConfig;
import com.dorrevik.data.request.RequestDispatcher;
import com.dorrevik.data.request.TypedRequest;
import com.dorrevik.data.to.AnnouncementListTO;
import com.dorrevik.data.to.MessageTO;
import com.dorrevik.data.to.SystemMessageListTO;
import com.dorrevik.data.to.SystemMessageTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮询服务.
 */
public class PollingService extends Service {
    
    private static final String TAG = PollingService.class.getSimpleName();
    
    public static final String POLLING_ACTION = "action.dorrevik.polling.service";
    
    /**
     * Holds the service itself; assigned in onCreate and read from PollTask and its listeners,
     * which run off the main thread.
     */
    Context context;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound; each start triggers a
        // poll.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A new thread is made for every start, so overlapping starts run overlapping polls with
        // no shared guard.
        new PollTask().start();
    }
    
    final class PollTask extends Thread {
        @Override
        public final void run() {
            // With no stored user there is nothing to poll, and that includes announcements.
            UserTO user = Util.getUserTO(context);
            if (user == null) {
                return;
            }
            
            // Maintenance mode replaces the message poll entirely; the return at the end of this
            // branch skips the type list below.
            if (ApiConfig.isServerMaintaining()) {
                Uri uri = ApiConfig.getAnnouncementUri(context);
                if (null == uri) {
                    return;
                }
                TypedRequest<AnnouncementListTO> request = new TypedRequest<AnnouncementListTO>(
                        0,
                        uri.toString(),
                        new Response.Listener<AnnouncementListTO>() {
                            
                            @Override
                            public final void onResponse(AnnouncementListTO response) {
                                // 轮询公告成功, 获取是否"维护"信息
                                List<MessageTO> announcementList = null;
                                if (null != response) {
                                    announcementList = response.getAnnouncements();
                                }
                                if (null != announcementList && !announcementList.isEmpty()) {
                                    // 回调onServerResumed
                                    Dorrevik dorrevik = Dorrevik.getInstance();
                                    // Only the first announcement is used.
                                    MessageTO messageTO = announcementList.get(0);
                                    if (null != dorrevik) {
                                        // Stores the plain text body when present and falls back
                                        // to the raw content, but the callback below gets the
                                        // plain text even when it is empty.
                                        Util.sharedPreferencesSave("SERVER_RESUME_MESSAGE", TextUtils.isEmpty(messageTO.getContentTxt())
                                                ? messageTO.getContent() : messageTO.getContentTxt(),
                                                context);
                                        dorrevik.onServerResumed(messageTO.getContentTxt());
                                    }
                                }
                            }

                        },
                        new Response.ErrorListener() {
                            
                            @Override
                            public final void onErrorResponse(VolleyError error) {
                            }
                        }, null, AnnouncementListTO.class);
                // Dispatch only hands the request off; the reply arrives later on the listener,
                // and with the empty error listener a failed poll changes nothing.
                RequestDispatcher.dispatch(PollingService.this.getApplicationContext(), request);
                return;
            }
            
            //构造类型列表. 先构造默认的, 再将开关开启的添加进去
            List<Integer> typeList = new ArrayList<Integer>();
            // These three types are always requested and the two switches add more: with both on
            // the list is 117, 110, 111, 114, 115, with both off only the first three.
            typeList.add(117);
            typeList.add(110);
            typeList.add(111);
            boolean sysMsgChecked = Util.getFloatingSettingSysMsgChecked(context);
            boolean actMsgChecked = Util.getFloatingSettingActMsgChecked(context);
            //系统消息
            if (sysMsgChecked) {
                typeList.add(114);
            }
            //活动消息
            if (actMsgChecked) {
                typeList.add(115);
            }
            
            // The uri carries the user's id, token and type list; if it is null no request is
            // sent.
            Uri uri = ApiConfig.getSystemMessageUri(context, user.getMid(), user.getAccessToken(), typeList);
            if (null == uri) {
                return;
            }
            TypedRequest<SystemMessageListTO> request = new TypedRequest<SystemMessageListTO>(
                    1,
                    uri.toString(),
                    new Response.Listener<SystemMessageListTO>() {
                        
                        @Override
                        public final void onResponse(SystemMessageListTO response) {
                            // 轮询系统消息成功, 获取未读消息数
                            Dorrevik dorrevik;
                            List<SystemMessageTO> msgList = null;
                            // A response that is null or not successful is treated like an empty
                            // result: the stored messages are replaced with null and the count is
                            // reset to zero.
                            if (null != response && response.isSuccess()) {
                                msgList = response.getMessages();
                                // The database write comes before the count, even when the list is
                                // null.
                                DatabaseUtil.getInstance(context).saveSystemMessages(msgList);
                                dorrevik = Dorrevik.getInstance();
                                if (null != msgList && !msgList.isEmpty()) {
                                    int unreadNum = 0;
                                    // Example: three messages of which two are not read give
                                    // unreadNum 2.
                                    for (SystemMessageTO to : msgList) {
                                        if (!to.isRead()) {
                                            ++unreadNum;
                                        }
                                    }
                                    // 回调setNewMsgNum
                                    MessageTO messageTO;
                                    // The callback gets the count with the title of the first
                                    // message; if that message has no inner MessageTO, no callback
                                    // is made at all.
                                    if (null != dorrevik && null != (messageTO = msgList.get(0).getMessage())) {
                                        dorrevik.setNewMsgNum(unreadNum, messageTO.getTitle());
                                    }
                                } else if (null != dorrevik) {
                                    Dorrevik.getInstance().setNewMsgNum(0, null);
                                }
                            } else {
                                DatabaseUtil.getInstance(context).saveSystemMessages(null);
                                dorrevik = Dorrevik.getInstance();
                                if (null != dorrevik) {
                                    dorrevik.setNewMsgNum(0, null);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        
                        @Override
                        public final void onErrorResponse(VolleyError error) {
                        }
                    }, null, SystemMessageListTO.class);
            RequestDispatcher.dispatch(PollingService.this.getApplicationContext(), request);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
