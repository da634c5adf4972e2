/*
 * Mirrors notifications from messaging apps onto the lock screen through broadcasts that stay
 * inside the app, and cancels them when asked. onNotificationPosted filters by package and flags
 * and pulls title and text from the extras. It then sends the show-message broadcast and snapshots
 * the active notifications. onNotificationRemoved sends a delete broadcast keyed the same way.
 * CancelReceiver searches that static snapshot for the notification named in a cancel broadcast
 * and cancels it by key or by package and id, depending on API level.
 */
package com.pelrolor.lock.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.pelrolor.lock.LockerApplication;
import com.pelrolor.lock.analytics.Analytics;
import com.pelrolor.lock.lockscreen.NotificationInfo;
import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.utils.AlbumArtUtils;
import com.pelrolor.lock.utils.AppUtils;
import com.pelrolor.lock.utils.ImageUtils;
import com.pelrolor.lock.utils.MessageBuilder;

import java.util.Calendar;
import java.util.List;

@SuppressLint("NewApi")
public class LockNotificationListener extends NotificationListenerService {

	private Context context;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this object.
	 */
	protected static LockNotificationListener instance;
	public static final String CLASS_NAME = LockNotificationListener.class.getName();
	// 用于Jellybean4.3设备的音乐信息
	public static List<String> musicInfo;
	/**
	 * Refreshed only after a handled post or removal, so CancelReceiver can match only
	 * notifications present at the last refresh.
	 */
	public static StatusBarNotification[] activeNotifications;
	private Analytics tracker;
	private CancelReceiver cancelReceiver;
	/**
	 * Time of the last sent show-message broadcast; the starting zero lets the first post through.
	 */
	private long lastPostTime = 0L;

	class CancelReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(android.content.Context receiverContext, Intent intent) {
			if (intent != null && intent.getAction() != null
					&& intent.getAction().equals("com.pelrolor.lock.action.ACTION_CANCLE_APP_MESSAGE")) {
				if (activeNotifications != null) {
					for (StatusBarNotification notification : activeNotifications) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							// On API 21 and up, matching uses the notification key. With endsWith,
							// the extra may be the key itself or any string ending in it.
							String key = intent.getStringExtra("EXTRA_KEY");
							if (notification != null && !TextUtils.isEmpty(key)
									&& !TextUtils.isEmpty(notification.getKey())
									&& key.endsWith(notification.getKey())) {
								LockNotificationListener.this.cancelNotification(notification.getKey());
							}
						} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
							// On API 18 to 20, both package and id must match; the -1 default
							// means no id was given and never matches.
							String packageName = intent.getStringExtra("EXTRA_PKGNAME");
							int id = intent.getIntExtra("EXTRA_ID", -1);
							if (notification != null && !TextUtils.isEmpty(packageName)
									&& !TextUtils.isEmpty(notification.getPackageName())
									&& packageName.equals(notification.getPackageName()) && id != -1
									&& id == notification.getId()) {
								LockNotificationListener.this.cancelNotification(notification.getPackageName(),
										notification.getTag(), notification.getId());
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this.getApplicationContext();
		cancelReceiver = new CancelReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.pelrolor.lock.action.ACTION_CANCLE_APP_MESSAGE");
		// API 33 and up require an export flag, and NOT_EXPORTED limits senders to this app. Older
		// versions instead require senders to hold the app's permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(cancelReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(cancelReceiver, intentFilter, LockerApplication.RECEIVER_PERMISSION, null);
		}
		instance = this;
		tracker = Analytics.getInstance(this.context);
		PreferenceStore preferences = new PreferenceStore(getApplicationContext());
		if (preferences.getBoolean("SET_NOTIFI_ENABLE_WITH_MESSAGE", false)) {
			preferences.setBoolean("SET_NOTIFI_ENABLE_WITH_MESSAGE", false);
			preferences.setBoolean("NOTIFICATION_PREVIEW", true);
			// 开启通知的用户数
			tracker.logEvent("\u5f00\u542f\u901a\u77e5\u7684\u7528\u6237\u6570");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(cancelReceiver);
		cancelReceiver = null;
		musicInfo = null;
		// The check keeps an older instance being destroyed from clearing a newer one.
		if (instance == this) {
			instance = null;
		}

	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		try {
			// 有可能同时有两个或多个通知过来，但是实际接收的长江只会有一个通知。这时如果有多个通知发出，同一时间会收到onNotify方法过来多次，显然造成了重复弹出
			// 因此，解决方式就是，根据当前时间加以判断，如果500ms内发出的通知，我们则认为是同一个
			long mNowTimeMillis = Calendar.getInstance().getTimeInMillis();
			// Example: with the last broadcast at 10000 ms, a post at 10300 is dropped and one at
			// 10600 is handled. Filtered or returned posts never move lastPostTime.
			if ((mNowTimeMillis - lastPostTime) >= 500) {
				// 获取notification的内容
				Notification noty = sbn.getNotification();
				// Music lines are taken from notifications only on API 18.
				if (AlbumArtUtils.musicPackages.contains(sbn.getPackageName()) && Build.VERSION.SDK_INT == 18) { // 是音乐播放器
					musicInfo = ImageUtils.buildMessageLines(sbn.getPackageName(), noty);
					Intent broadcatsIntent = new Intent("com.pelrolor.lock.action.music.metachanged");
					broadcatsIntent.setPackage(getPackageName());
					broadcatsIntent.putExtra("artist", musicInfo.get(0));
					broadcatsIntent.putExtra("track", musicInfo.get(1));
					sendBroadcast(broadcatsIntent);
				}
				if (noty != null) {
					if (ImageUtils.canShowOnLockScreen() && !ImageUtils.ignoredPackages.contains(sbn.getPackageName())
							&& LockScreenService.messagingApps.contains(sbn.getPackageName())) {
						// 常驻通知不弹出，QQ除外
						if ((noty.flags & Notification.FLAG_ONGOING_EVENT) == Notification.FLAG_ONGOING_EVENT
								&& !"com.tencent.mobileqq".equals(sbn.getPackageName())) {
						} else {
							// 短信
							if ("com.sonyericsson.conversations".equals(sbn.getPackageName())
									|| "com.android.mms".equals(sbn.getPackageName())) {
								// For the two SMS packages the extras are overwritten from the
								// latest stored message: its subtitle goes into EXTRA_TEXT and its
								// text into EXTRA_TITLE.
								NotificationInfo ni = MessageBuilder.getLatestMessage(LockerApplication.getInstance());
								noty.extras.putString(Notification.EXTRA_TEXT, ni.subtitle);// 短信内容
								noty.extras.putString(Notification.EXTRA_TITLE, ni.text);
							}
							CharSequence titleSeq = noty.extras.getCharSequence(Notification.EXTRA_TITLE);
							String title = titleSeq != null ? titleSeq.toString() : null;
							// 适配中文环境的QQ消息推送
							if (AppUtils.isContextLocaleChinese(this) && "QQ 正在运行。".equals(title)) {
								return;
							}
							// 适配英文环境的QQ消息推送
							if (AppUtils.isContextLocaleEnglish(this) && "qq is running".equals(title)) {
								return;
							}
							// Updated only after both early returns, so skipped posts leave the
							// 500 ms window unchanged.
							lastPostTime = mNowTimeMillis;
							Intent i = new Intent("com.pelrolor.lock.action.ACTION_SHOW_APP_MESSAGE");
							i.setPackage(getPackageName());
							i.putExtra("EXTRA_PKGNAME", sbn.getPackageName());
							i.putExtra("EXTRA_ID", sbn.getId());
							// These two packages share one id per package, so a new message
							// replaces the old one. Others get package-id, for example
							// "com.example.chat-42", and stay separate.
							if ("jp.naver.line.android".equals(sbn.getPackageName())
									|| "com.sonyericsson.conversations".equals(sbn.getPackageName())) {
								i.putExtra("EXTRA_PKGNAME_ID", sbn.getPackageName());
							} else {
								// 需要一个packagename 的唯一id
								i.putExtra("EXTRA_PKGNAME_ID", sbn.getPackageName() + "-" + sbn.getId());
							}
							i.putExtra("EXTRA_ID", sbn.getId());
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
								i.putExtra("EXTRA_KEY", sbn.getKey());
							}
							// Text comes from the last line of EXTRA_TEXT_LINES when that array
							// exists. Otherwise the first non-empty of EXTRA_TEXT, EXTRA_INFO_TEXT
							// and EXTRA_BIG_TEXT is used, and the fallback is an empty string.
							CharSequence contentText = "";
							CharSequence[] contentArray = noty.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
							if (contentArray != null) {
								if (contentArray.length > 0) {
									contentText = contentArray[contentArray.length - 1].toString();
								}
							} else {
								if (!TextUtils.isEmpty(noty.extras.getCharSequence(Notification.EXTRA_TEXT))) {// 显示文本
									contentText = noty.extras.getCharSequence(Notification.EXTRA_TEXT);
								} else if (!TextUtils.isEmpty(noty.extras.getCharSequence(Notification.EXTRA_INFO_TEXT))) {// 显示文本
									contentText = noty.extras.getCharSequence(Notification.EXTRA_INFO_TEXT);
								} else if (!TextUtils.isEmpty(noty.extras.getCharSequence(Notification.EXTRA_BIG_TEXT))) {// 大文本格式
									contentText = noty.extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
								}
							}

							i.putExtra("EXTRA_TITLE", title);
							i.putExtra("EXTRA_CONTENT_TEXT", contentText.toString());
							if (LockScreenService.messagingApps.contains(sbn.getPackageName())) {
								i.putExtra("EXTRA_ICON_BITMAP", noty.largeIcon);
							}
							sendBroadcast(i);
							// Refreshed after the broadcast, so a cancel request for this
							// notification can find it.
							refreshActiveNotifications();
						}

					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		try {
			Notification mNotifyQuest = sbn.getNotification();
			if (mNotifyQuest != null) {
				if (ImageUtils.canShowOnLockScreen() && !ImageUtils.ignoredPackages.contains(sbn.getPackageName())
						&& LockScreenService.messagingApps.contains(sbn.getPackageName())) {
					Intent i = new Intent("com.pelrolor.lock.action.ACTION_DELETE_APP_MESSAGE");
					i.setPackage(getPackageName());
					// The id rule matches onNotificationPosted, so the receiver removes the same
					// entry it showed.
					if ("jp.naver.line.android".equals(sbn.getPackageName())
							|| "com.sonyericsson.conversations".equals(sbn.getPackageName())) {
						i.putExtra("EXTRA_PKGNAME_ID", sbn.getPackageName());
					} else {
						i.putExtra("EXTRA_PKGNAME_ID", sbn.getPackageName() + "-" + sbn.getId());
					}
					i.putExtra("EXTRA_NOTIFY_MESSAGE_DELETED", true);
					sendBroadcast(i);
					refreshActiveNotifications();
				}
			}
		} catch (Exception e) {
		}
	}

	private void refreshActiveNotifications() {
		try {
			// A failure keeps the previous snapshot.
			activeNotifications = getActiveNotifications();
		} catch (Exception e) {
		}
	}
}
