/*
 * Shows one chat conversation in a pull-to-refresh list, loads its messages from the server page
 * by page, polls for new ones and sends the user's replies. The shared messages list keeps the
 * newest message at index 0, and MessageAdapter draws it reversed so the newest sits at the
 * bottom. HistoryResponseListener stores each fetched page in newMessages and posts MSG_LOAD_NEWER
 * or MSG_LOAD_OLDER to messageHandler, which merges the page into messages on the UI thread. The
 * listener classes in this package reach into the package-private fields here, so initViews must
 * run before any of them fires.
 */
package com.dorrevik.fragment;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.request.GsonRequest;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.to.CenterMessageTO;
import com.dorrevik.data.to.CheckReadMessageTO;
import com.dorrevik.data.to.SiteMessageDetailListTO;
import com.dorrevik.data.to.SiteMessageTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.ImageUtil;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;
import com.dorrevik.util.image.AsyncImageLoader;
import com.dorrevik.widget.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * 聊天列表。
 */
public class ChatFragment extends BaseFragment {

  /** 空间地址前缀(最后需要拼接用户id) */
  static public final String SPACE_URL = "http://profile.example/space/";

  /** 通信Key值 */
  static public final String CHAT_TO_KEY = "MESSAGE_CHAT_TO";
  /** 轮询刷新时间 */
  static public final int REFRESH_INTERVAL = 30 * 1000;
  /** 显示时间标记的最小间隔 */
  static public final int TIME_GAP = 180 * 1000;
  /** 加载新消息 */
  private static final int MSG_LOAD_NEWER = 1;
  /** 加载更老消息 */
  private static final int MSG_LOAD_OLDER = 0;
  /** 加载旧消息 */
  private static final int MODE_OLDER = 0;
  /** 加载新消息 */
  private static final int MODE_NEWER = 1;
  /** 每页消息数 */
  private static final int PAGE_SIZE = 10;
  /** 对话对象 */
  CenterMessageTO chatTarget;
  /** 当前用户 */
  UserTO currentUser;
  /** 页码 */
  int page = 1;
  /** 会话列表 */
  List<SiteMessageDetailListTO> messages;
  /** 请求地址 */
  Uri sendUri = null;
  /** 请求返回的消息 */
  List<SiteMessageDetailListTO> newMessages = null;
  /** 消息列表Adapter。 */
  MessageAdapter adapter;
  /** 启动Intent。 */
  private Intent launchIntent;
  /** Fragment的根视图。 */
  private ViewGroup rootView;
  /** 返回按钮。 */
  private ImageView backButton;
  /** 标题栏。 */
  private LinearLayout titleBar;
  /** 自定义下拉刷新ListView。 */
  PullToRefreshListView listView;
  /** 标题。 */
  private TextView titleText;
  /** 发送按钮。 */
  Button sendButton;
  /** 消息内容输入框。 */
  EditText inputEditText;
  /** 轮询任务。 */
  Timer pollTimer;
  /** UI线程消息处理句柄。 */
  Handler messageHandler = new Handler() {

    @Override
    public final void handleMessage(Message msg) {
      super.handleMessage(msg);
      // A response can arrive after the fragment is detached; getActivity() is then null and the
      // page is dropped without touching views.
      if (getActivity() == null) {
        return;
      }
      switch (msg.what) {
      // newMessages is taken to be newest-first, like messages. The loop copies entries until it
      // meets the id of the message currently shown as newest, so only unseen ones are kept.
      // Example: the shown newest id is m5 and the page holds m7, m6, m5, m4, so adds becomes m7,
      // m6. If the shown newest message has a null id, nothing is copied and the page is
      // discarded.
      case MSG_LOAD_NEWER:

        markOwnMessages(newMessages); // 将记录加入会话
        // 轮询时获取的消息和本地消息比较，确定是否有新消息加入
        if (messages.size() > 0) {
          // 获取列表中最新一条消息的id
          String latestMessageId = messages.get(0).getMessageId();
          // 新页面中的消息，存入数据集
          List<SiteMessageDetailListTO> adds = new ArrayList<SiteMessageDetailListTO>();

          for (int i = 0; i < newMessages.size(); i++) {
            // 新消息id
            String newMessageId = newMessages.get(i).getMessageId();

            if (newMessageId.equals(latestMessageId)) {
              break;
            } else if (latestMessageId != null) {

              adds.add(newMessages.get(i));
            }
          }
          newMessages = adds;
        }

        // With nothing new left, only the refresh spinner is stopped; the list and scroll position
        // stay as they were.
        if (newMessages.size() == 0) {
          listView.onRefreshComplete();
          break;
        }

        // 更新界面
        messages.addAll(0, newMessages);

        // The adapter's notifyDataSetChanged also rebuilds its time marks before the list redraws.
        adapter.notifyDataSetChanged();
        scrollToBottom(); // 滚到底部
        listView.onRefreshComplete();
        break;

      // An older page is appended at the end of messages, which the reversed adapter draws above
      // the rows already shown.
      case MSG_LOAD_OLDER:


        markOwnMessages(newMessages); // 将记录加入会话

        // 删除重复的消息
        if ((messages.size() % PAGE_SIZE) != 0) {
          // When messages is not a whole number of pages, the first messages.size() % PAGE_SIZE
          // entries of the returned page are treated as already shown and dropped. Example: 23
          // messages held, so 23 % 10 = 3 and the first 3 entries of the new page are removed
          // before appending.
          for (int i = 0, size = (messages.size() % PAGE_SIZE); i < size; ++i) {
            newMessages.remove(0);
          }
        }

        // 更新界面
        messages.addAll(newMessages);

        adapter.notifyDataSetChanged();
        listView.onRefreshComplete();
        // Jumps to position 0, the oldest row, which is the area the older page was just added to.
        scrollToTop();
        
        break;

      default:
        break;
      }
    }
  };

  /**
   * 按发送人的id 标记会话
   * @param list 待标记的消息
   */
  private void markOwnMessages(List<SiteMessageDetailListTO> list) {
    
    // Sets the direction in place on each element, and getView picks the left or right widgets
    // from that value; list must not be null, so both handler cases depend on
    // HistoryResponseListener having set newMessages first.
    for (int i = 0; i < list.size(); ++i) {
      // 标记信息 0 本人消息 1 对方消息
      if (list.get(i).getSenderId() == currentUser.getUserId()) {
        list.get(i).setDirection(0);
      } else {
        list.get(i).setDirection(1);
      }
    }
    
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    // messages is emptied on every call but stays the list the adapter built in initViews shows,
    // so a later onCreateView reloads into the displayed list.
    initData();
    // rootView is kept across calls, so inflation, listener setup and the poll timer happen once
    // per fragment instance.
    if (rootView == null) {
      // 第一次，加载布局、绑定事件
      rootView = (ViewGroup) inflater.inflate(ResourceLookup.LayoutRes.dcnChatFragment,
          container, false);
      // The empty listener consumes taps on the root, so they do not fall through to views
      // underneath this fragment.
      rootView.setOnClickListener(new View.OnClickListener() {

        @Override
        public final void onClick(final View v) {
          // 拦截点击事件，不做处理
        }
      });
      // 初始化UI
      initViews();
    }

    // A kept rootView may still be attached to the previous container; it is detached first so the
    // framework can add it again without an already-has-a-parent error.
    ViewGroup parent = (ViewGroup) rootView.getParent();
    if (parent != null) {
      parent.removeView(rootView);
    }

    // 加载数据
    loadMessages(MODE_NEWER,  MSG_LOAD_NEWER);
    
    return rootView;
  }

  /**
   * 滚动到最底部。
   */
  void scrollToBottom() {

    ((ListView) listView.getRefreshableView()).setSelection(adapter.getCount() - 1);
  }

  /**
   * 滚动到最顶部。
   */
  void scrollToTop() {
    ((ListView) listView.getRefreshableView()).setSelection(0);
  }

  /**
   * 初始化数据。
   */
  private void initData() {

    // The list is emptied each time, and the newest page is loaded again right after.
    if (messages == null) {
      messages = new ArrayList<SiteMessageDetailListTO>();
    } else {
      messages.clear();
      // adapter is still null on the first call, because initData runs before initViews creates
      // it.
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
    }

    // The chat target is read once from the hosting activity's intent under CHAT_TO_KEY and then
    // kept; currentUser is reloaded on every call.
    if (chatTarget == null) {
      chatTarget = (CenterMessageTO) getActivity().getIntent().getParcelableExtra(ChatFragment.CHAT_TO_KEY);
    }

    // 获取当前用户信息
    currentUser = Util.getUserTO(appContext);

  }

  /**
   * 根据时间戳格式化时间。
   * 
   * @param time 时间戳。
   * @return 格式化时间。
   */
  @SuppressLint("SimpleDateFormat")
  private static String formatTime(final long time) {

    try {
      Date date = new Date(time);
      // A new SimpleDateFormat is built per call because the class is not thread-safe; the pattern
      // keeps minute precision and uses the device's default time zone.
      return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // null is returned only when formatting throws.
    return null;
  }

  /**
   * 加载消息。
   * 
   * @param mode 请求的页码，为1时加载最新一页并写入数据库。
   * @param what 请求成功后发给{@link #messageHandler}的消息类型。
   */
  void loadMessages(final int mode, final int what) {

    // mode is passed straight to messageListUrl as the page to fetch. onCreateView and PollTask
    // pass 1, and HistoryResponseListener saves to the database only for that value;
    // RefreshListener passes a page it has computed.
    final int localMode = mode;
    // Without a chat target there is no chat id to ask for, so no request is made.
    if (chatTarget == null) {
      return;
    }

    // 构造请求地址
    Uri uri = RequestUrls.messageListUrl(appContext, localMode,
        chatTarget.getChatId(), currentUser.getToken(), currentUser.getUserId());

    // 构建请求
    GsonRequest<SiteMessageTO> request = new GsonRequest<SiteMessageTO>(
        0, uri.toString(),
        new HistoryResponseListener(this, what, localMode),
        new ErrorListener(this), null, SiteMessageTO.class);

    // 将请求加入队列
    RequestManager.addRequest(appContext, request);
  }

  /**
   * 初始化界面。
   */
  private void initViews() {

    ViewGroup titleLayout = (ViewGroup) rootView
        .findViewById(ResourceLookup.IdRes.dcnTitlelayout);
    AsyncImageLoader imgLoader = new AsyncImageLoader(appContext);
    // The title background uses the drawable AsyncImageLoader returns for the URL stored under
    // "dj_title_pic_url"; with null, the layout keeps its own background.
    Drawable d = AsyncImageLoader.getDrawable(Util.getFromSharedPreferences(
        "dj_title_pic_url", appContext, null));

    if (d != null) {
      titleLayout.setBackgroundDrawable(d);
    }

    backButton = (ImageView) rootView.findViewById(ResourceLookup.IdRes.dcnBackButton);
    titleBar = (LinearLayout) rootView.findViewById(ResourceLookup.IdRes.dcnTitleBar);
    listView = (PullToRefreshListView) rootView.findViewById(ResourceLookup.IdRes.dcnMessageList);

    titleText = (TextView) rootView.findViewById(ResourceLookup.IdRes.dcnTitleText);
    sendButton = (Button) rootView.findViewById(ResourceLookup.IdRes.dcnSendButton);
    inputEditText = (EditText) rootView.findViewById(ResourceLookup.IdRes.dcnInputEdit);
    // With no chat target, a fixed title text is shown instead.
    if (chatTarget != null) {
      titleText.setText(chatTarget.getTitle());
    } else {
      titleText.setText("系统标题");
    }

    // Sets the button's starting look before ChatInputWatcher is attached, because the watcher
    // only reacts to later edits.
    updateSendButton();

    // 设置一个adapter来定制列表项数据
    adapter = new MessageAdapter(messages);
    // The adapter keeps the messages list itself, not a copy, so each change to messages must be
    // followed by notifyDataSetChanged on the UI thread.
    listView.setAdapter(adapter);

    // 标题栏点击：标记已读并关闭
    titleBar.setOnClickListener(new RefreshClickListener(this));

    // 返回按钮监听器
    backButton.setOnClickListener(new CallbackClickListener(this));

    sendButton.setOnClickListener(new SendClickListener(this));

    // 输入框监听器
    inputEditText.addTextChangedListener(new ChatInputWatcher(this));

    // 下拉刷新监听
    listView.setOnRefreshListener(new RefreshListener(this));

    // 启动轮询任务
    pollTimer = new Timer();
    // The first poll runs 30 s after setup and then every 30 s on the Timer thread. pollTimer is
    // cancelled on back press, a title bar click or when the fragment is destroyed.
    pollTimer.schedule(
        new PollTask(this),
        REFRESH_INTERVAL, REFRESH_INTERVAL);
  }

  /**
   * 标记为已读记录。
   */
  public final void markAsRead() {

    // Nothing is reported until at least one message is loaded, so leaving a chat before its first
    // page arrives sends no read mark.
    if (currentUser == null || messages == null || messages.size() == 0) {
      return;
    }

    // 构建请求地址
    Uri uri = RequestUrls.markReadUrl(appContext, currentUser.getToken(),
        currentUser.getUserId(), chatTarget.getChatId(), chatTarget.getTargetId(),
        currentUser.getUserId());

    // 构建请求
    GsonRequest<CheckReadMessageTO> request = new GsonRequest<CheckReadMessageTO>(
        0, uri.toString(),
        new Response.Listener<CheckReadMessageTO>() {

          private void handleResponse() {
          }

          /**
           * 响应回调。
           * @param response 响应。
           */
          @Override
          public final void onResponse(final CheckReadMessageTO response) {
          }
        },
        new Response.ErrorListener() {

          @Override
          public final void onErrorResponse(VolleyError error) {
          }
          
        }, null, CheckReadMessageTO.class);

    // 将请求加入队列
    RequestManager.addRequest(appContext, request);
  }

  @Override
  public void onDestroy() {
    // pollTimer is null only if initViews never ran. Timer.cancel has no effect on later calls, so
    // this is harmless after a back press or title click has already cancelled it.
    if (pollTimer != null) {
      pollTimer.cancel();
    }
    super.onDestroy();
  }

  @Override
  public final boolean onBackPressed() {

    // The poll is stopped before the read mark goes out, so no further page load starts while the
    // screen is being left.
    if (pollTimer != null) {
      pollTimer.cancel();
    }

    // 返回按钮返回时
    markAsRead();

    return super.onBackPressed();
  }

  /**
   * 根据输入框文本更新发送按钮状态。
   */
  final void updateSendButton() {

    // Called for the first draw and by ChatInputWatcher after every edit. Only the colour and
    // background change; the button stays clickable, and SendClickListener checks for empty input
    // again itself.
    if (TextUtils.isEmpty(inputEditText.getText())) {
      // 发送按钮灰化
      sendButton.setTextColor(Color.GRAY);
      sendButton.setBackgroundResource(ResourceLookup.DrawableRes.dcnSendDisabledBg);
    } else {
      // 发送按钮亮起
      sendButton.setTextColor(Color.WHITE);
      sendButton.setBackgroundResource(ResourceLookup.DrawableRes.dcnSendEnabledBg);
    }
  }

  /**
   * 消息列表Adapter。
   * <p>简化版，用于聊天列表。
   */
  final class MessageAdapter extends BaseAdapter {

    /** 消息数据。 */
    private List<SiteMessageDetailListTO> items;
    /** 每行显示的时间标记，0 表示不显示。 */
    private long[] timeMarks;
    LayoutInflater inflater;
    /**
     * Holds the row bound by the latest getView call and is overwritten on each call, so a click
     * handler must copy it, as rowItem does, instead of reading it later.
     */
    private SiteMessageDetailListTO lastItem;
    

    /**
     * 创建MessageAdapter。
     *
     * @param message 消息数据。
     */
    public MessageAdapter(List<SiteMessageDetailListTO> message) {

      this.items = message;
      // timeMarks must match items in length; it is rebuilt here and in both notify methods, so
      // changing items without notifying leaves getView reading a stale array.
      computeTimeMarks();
    }

    @Override
    public final int getCount() {

      return items.size();
    }

    @Override
    public final Object getItem(final int position) {

      return null;
    }

    @Override
    public final long getItemId(final int position) {

      return 0;
    }

    @Override
    public final View getView(final int position, final View convertView,
        final ViewGroup parent) {

      final ViewHolder holder;
      View currentView = null;
      
      if (currentUser == null) {
        // When currentUser is missing, getInstance is called before the static getUsers, and the
        // first stored user is taken as the current user.
        DatabaseUtil.getInstance(appContext);
        currentUser = DatabaseUtil.getUsers().get(0);
      }
      
      // 第一次加载
      if (convertView == null) {
        // A new row is inflated with no parent, and its child views are cached in a ViewHolder
        // tag; a recycled convertView reuses that holder, so findViewById runs only once per row
        // view.
        inflater = LayoutInflater.from(appContext);
        holder = new ViewHolder();
        currentView = inflater.inflate(ResourceLookup.LayoutRes.dcnChatListItem, null);
        holder.rightAvatar = (NetworkImageView) currentView
            .findViewById(ResourceLookup.IdRes.dcnRightAvatar);
        holder.leftAvatar = (NetworkImageView) currentView
            .findViewById(ResourceLookup.IdRes.dcnLeftAvatar);
        holder.leftText = (TextView) currentView
            .findViewById(ResourceLookup.IdRes.dcnLeftText);
        holder.rightText = (TextView) currentView
            .findViewById(ResourceLookup.IdRes.dcnRightText);
        holder.timeView = (TextView) currentView
            .findViewById(ResourceLookup.IdRes.dcnTimeText);
        currentView.setTag(holder);
        // 不是第一次加载
      } else {
        currentView = convertView;
        holder = (ViewHolder) convertView.getTag();
      }

      // Display order is the reverse of items. Position 0 maps to the last element, the oldest
      // message. Example: with 5 items, position 1 reads items.get(3).
      lastItem = items.get(items.size() - 1 - position);

      // timeMarks is indexed by display position, the same order computeTimeMarks walks, so no
      // reversal is needed here.
      if (timeMarks[position] > 0) {
        holder.timeView.setVisibility(View.VISIBLE);
        holder.timeView.setText(formatTime(timeMarks[position]));
      } else {
        holder.timeView.setVisibility(View.GONE);
      }

      if (lastItem.getDirection() == 0) {

        // 本人消息：显示左侧控件和本人头像
        if (holder.leftText.getVisibility() == View.GONE
            && holder.leftAvatar.getVisibility() == View.GONE) {
          // A recycled row may have had this side hidden by an earlier bind, so both widgets are
          // shown again when both are hidden.
          holder.leftAvatar
              .setVisibility(View.VISIBLE);
          holder.leftText
              .setVisibility(View.VISIBLE);

        }
        // 隐藏控件
        holder.rightAvatar.setVisibility(View.GONE);
        holder.rightText.setVisibility(View.GONE);

        // The own-side avatar always comes from currentUser, never from the message.
        ImageUtil.displayImage(appContext, holder.leftAvatar,
            currentUser.getAvatarUrl(), ResourceLookup.DrawableRes.dcnDefaultAvatar, false);

        holder.leftText.setText(lastItem.getContent());

      } else if (lastItem.getDirection() == 1) {

        // 对方消息：显示右侧控件和对方头像
        if (holder.rightText.getVisibility() == View.GONE
            && holder.rightAvatar.getVisibility() == View.GONE) {
          holder.rightAvatar.setVisibility(View.VISIBLE);
          holder.rightText.setVisibility(View.VISIBLE);
        }
        // 隐藏控件
        holder.leftAvatar.setVisibility(View.GONE);
        holder.leftText.setVisibility(View.GONE);

        // The other side's avatar comes from chatTarget, so it is the same for every incoming row.
        ImageUtil.displayImage(appContext, holder.rightAvatar,
            chatTarget.getAvatarUrl(), ResourceLookup.DrawableRes.dcnDefaultAvatar, false);

        holder.rightText.setText(lastItem.getContent());
      }

      // Listeners are set again on every bind for the visible side, so a recycled row does not
      // keep handlers that point at another message.
      if (holder.leftAvatar.getVisibility() == View.VISIBLE) {
        holder.leftAvatar.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            
            if (ChatFragment.this.host != null) {
              ChatFragment.this.host.openLink("", SPACE_URL
                  + currentUser.getUserId(), "");
            }
            
          }

        });
        
        holder.leftText
            .setOnLongClickListener(new View.OnLongClickListener() {

              @Override
              public boolean onLongClick(View v) {
                // Copies the bubble text through ClipboardManager.setText. Returning false leaves
                // the long click unconsumed.
                if(!TextUtils.isEmpty(holder.leftText.getText())) {
                  ClipboardManager copy = (ClipboardManager) appContext
                      .getSystemService(Context.CLIPBOARD_SERVICE);
                  copy.setText(holder.leftText.getText());
                  Util.showToast(appContext, "亲，内容复制到粘贴板上了!");
                }
                
                return false;
              }

            });

      }

      if (holder.rightAvatar.getVisibility() == View.VISIBLE) {
        final SiteMessageDetailListTO rowItem = lastItem;
        holder.rightAvatar.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            
            if (ChatFragment.this.host != null) {
              // rowItem is captured when the row is bound, so a click uses this row's sender.
              ChatFragment.this.host.openLink("", SPACE_URL
                  + rowItem.getSenderId(), "");
            }
          }

        });
        holder.rightText
            .setOnLongClickListener(new View.OnLongClickListener() {

              @Override
              public boolean onLongClick(View v) {
                
                if(!TextUtils.isEmpty(holder.rightText.getText())) {
                  ClipboardManager copy = (ClipboardManager) appContext
                      .getSystemService(Context.CLIPBOARD_SERVICE);
                  copy.setText(holder.rightText.getText());
                  Util.showToast(appContext, "亲，内容复制到粘贴板上了!"
                      );
                }
                
                
                return false;
              }

            });
      }
      return currentView;
    }

    @Override
    public final void notifyDataSetChanged() {
      // Marks are rebuilt before observers are told, so any getView the notification triggers sees
      // an array sized to the new list.
      computeTimeMarks();
      super.notifyDataSetChanged();
    }

    @Override
    public final void notifyDataSetInvalidated() {
      computeTimeMarks();
      super.notifyDataSetInvalidated();
    }

    /**
     * 计算时间戳数据。
     */
    private void computeTimeMarks() {
      // Walks items oldest first, in display order, and marks a row when it is more than TIME_GAP
      // after the last marked time, not after the previous row. Because lastMarkTime starts at 0,
      // the first row is marked for any real timestamp.
      timeMarks = new long[items.size()];

      long lastMarkTime = 0;
      long current;

      for (int i = 0; i < items.size(); i++) {
        current = items.get(items.size() - 1 - i).getTime();

        // Example: rows at 10:00, 10:02, 10:04 and 10:10. 10:00 is marked; 10:02 is only 2 min
        // later, so 0; 10:04 is 4 min after 10:00, so marked; 10:10 is 6 min after 10:04, so
        // marked.
        if (current - lastMarkTime > TIME_GAP) {
          lastMarkTime = current;
          timeMarks[i] = lastMarkTime;
        } else {
          timeMarks[i] = 0;
        }

        new StringBuilder(String.valueOf(timeMarks[i]));
      }
    }
  }

  /**
   * ViewHolder复合类。
   */
  final class ViewHolder {

    /** 时间标记。 */
    TextView timeView;

    /** 本人头像。 */
    NetworkImageView leftAvatar;
    /** 本人消息。 */
    TextView leftText;

    /** 对方头像。 */
    NetworkImageView rightAvatar;
    /** 对方消息。 */
    TextView rightText;
  }
}
