/*
 * Keeps a list of daily push slots with their ids and sets one AlarmManager alarm for the nearest
 * slot. When that alarm fires, PushService calls handlePush, which requests the push content,
 * shows a notification per message and then sets the alarm for the following slot. The slot list
 * is fetched from the server on each ApiConfig event, parsed into packed integers, kept in memory
 * and saved to SettingsStore. The static methods work on a single instance, so initialize must run
 * before any of them.
 */
package com.sy.bapi.push;

import de.greenrobot.event.EventBus;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;

import com.android.request.SimpleRequestCallback;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sy.bapi.R;
import com.sy.bapi.api.Api;
import com.sy.bapi.api.pojo.PushContent;
import com.sy.bapi.api.support.PushApiSupport.GetPushContentResponse;
import com.sy.bapi.api.support.PushApiSupport.GetPushTimeResponse;
import com.sy.bapi.app.ServerConfig;
import com.sy.bapi.model.ApiConfig;
import com.sy.bapi.ui.main.MainActivity;
import com.sy.bapi.util.BridgeIntentFactory;
import com.sy.bapi.util.ServerClock;
import com.sy.bapi.util.ToastUtil;
import com.sy.prefs.SettingsStore;

import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public class PushScheduler {
    private static PushScheduler instance;
    private boolean enabled = true;
    private Context appContext;
    /**
     * Release servers get up to 600000 ms (ten minutes) of random delay on each alarm; other
     * servers get none.
     */
    private long jitterMillis = ServerConfig.getCurrentServer().isRelease() ? 600000 : 0;
    private SoftReference<Bitmap> iconCache;
    /**
     * Each slot is packed as hour*10000 + minute*100 + second, so 08:30 is 83000. It pairs by
     * index with pushIds, and computeNextPush rejects the pair if the lengths differ.
     */
    private int[] pushTimes;
    private long[] pushIds;
    /**
     * When true, storePushTimes keeps the current slots, markPushed records nothing, canPushNow
     * always passes, the message time window is not checked, and handlePush does not reschedule.
     */
    private boolean suppressed;
    /**
     * Each notification takes the next id, starting at 1, so a new push adds a notification
     * instead of replacing the last one.
     */
    private AtomicInteger notificationIds = new AtomicInteger(0);

    /**
     * nextPushTime is on the SystemClock.elapsedRealtime base, not wall time, and both fields are
     * -1 while no alarm is set.
     */
    private long nextPushTime = -1, nextPushId = -1;

    private PushScheduler(Context context) {
        appContext = context.getApplicationContext();
        pushTimes = SettingsStore.getPushTimes(context);
        pushIds = SettingsStore.getPushIds(context);
        enabled = SettingsStore.isPushEnabled(context);
    }

    /**
     * The current server may have changed, so the slots are fetched again and the jitter range is
     * recomputed.
     */
    public void onEventMainThread(ApiConfig apiConfig) {
        requestPushTimes();
        jitterMillis = ServerConfig.getCurrentServer().isRelease() ? 600000 : 0;
    }

    /**
     * Registering with EventBus is what routes ApiConfig events to onEventMainThread.
     */
    public static void initialize(Context context) {
        instance = new PushScheduler(context.getApplicationContext());
        EventBus.getDefault().register(instance);
    }

    /**
     * This changes only the in-memory flag; the constructor reads the stored value from
     * SettingsStore.
     */
    public static void setEnabled(boolean enabled) {
        instance.enabled = enabled;
        if (enabled) {
            scheduleNext();
        } else {
            cancelAlarm();
        }
    }

    public static void requestPushTimes() {
        Api.getPushTime(new SimpleRequestCallback<GetPushTimeResponse>() {
            @Override
            public void onResponse(Request<GetPushTimeResponse> request, GetPushTimeResponse response) {
                // The response list is split into two parallel arrays, so times[i] and ids[i]
                // always come from the same task entry.
                String[] times = new String[response.taskTimerList.size()];
                long[] ids = new long[response.taskTimerList.size()];
                for (int i = 0, n = response.taskTimerList.size(); i < n; ++i) {
                    times[i] = response.taskTimerList.get(i).taskTime;
                    ids[i] = response.taskTimerList.get(i).id;
                }
                applyPushTimes(times, ids);
                ToastUtil.showDebugToast(instance.appContext, "获取推送时段成功:" + Arrays.toString(times));
            }

            @Override
            public void onError(Request<GetPushTimeResponse> request, VolleyError error) {
                ToastUtil.showDebugToast(instance.appContext, "获取推送时段失败:" + error.getClass().getSimpleName());
            }
        });
    }

    /**
     * Any malformed entry drops the whole batch and keeps the previous slots. A missing colon
     * makes substring(0, -1) throw, and a non-number fails parseInt. "07:45" becomes 7*10000 +
     * 45*100 = 74500; seconds are always 0.
     */
    public static void applyPushTimes(String[] times, long[] ids) {
        int[] pushTimes = new int[times.length];
        try {
            for (int i = 0; i < times.length; ++i) {
                String hour = times[i].substring(0, times[i].indexOf(":"));
                String minute = times[i].substring(times[i].indexOf(":") + 1);
                pushTimes[i] = Integer.parseInt(hour) * 10000 + Integer.parseInt(minute) * 100;
            }
        } catch (Exception e) {
            return;
        }
        storePushTimes(pushTimes, ids);
    }

    /**
     * The class lock stops two concurrent stores from mixing one call's times with another call's
     * ids.
     */
    public static synchronized void storePushTimes(int[] pushTimes, long[] pushIds) {
        if (!instance.suppressed) {
            instance.pushTimes = pushTimes;
            instance.pushIds = pushIds;
            SettingsStore.savePushRecords(instance.appContext, pushTimes, pushIds);
        }
        if (instance.enabled) {
            scheduleNext();
        }
    }

    public static void scheduleNext() {
        scheduleAlarm(0);
    }

    /**
     * A slot that is already past, or due in fewer than nowTimeThreshold ms, moves to the next
     * day; scheduleNext passes 0. Request code 0 with the same target gives the same
     * PendingIntent, so FLAG_UPDATE_CURRENT refreshes its push_id and set replaces any earlier
     * alarm. ELAPSED_REALTIME does not wake a sleeping device.
     */
    public static void scheduleAlarm(long nowTimeThreshold) {
        long[] nextPush = instance.computeNextPush(nowTimeThreshold);
        if (nextPush == null) {
            instance.nextPushTime = -1;
            instance.nextPushId = -1;
            ToastUtil.showDebugToast(instance.appContext, "没有可推送的时间段");
        } else {
            instance.nextPushTime = nextPush[0];
            instance.nextPushId = nextPush[1];
            Intent pushIntent = new Intent(instance.appContext, PushService.class);
            pushIntent.putExtra("push_id", instance.nextPushId);
            PendingIntent pendingIntent = PendingIntent.getService(instance.appContext, 0, pushIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) instance.appContext.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, instance.nextPushTime, pendingIntent);
            // The elapsed-time target is turned back into server wall time for display: target
            // minus elapsedRealtime plus ServerClock.now().
            ToastUtil.showDebugToast(instance.appContext, "下次推送时间:"
                    + DateFormat.format("MM-dd kk:mm", new Date(instance.nextPushTime - SystemClock.elapsedRealtime() + ServerClock.now())));
        }
    }

    /**
     * Intent matching ignores extras, so this PendingIntent matches the one scheduleAlarm made
     * whatever its push_id.
     */
    public static void cancelAlarm() {
        AlarmManager alarmManager = (AlarmManager) instance.appContext.getSystemService(Context.ALARM_SERVICE);
        Intent pushIntent = new Intent(instance.appContext, PushService.class);
        PendingIntent pendingIntent = PendingIntent.getService(instance.appContext, 0, pushIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        instance.nextPushTime = instance.nextPushId = -1;
        ToastUtil.showDebugToast(instance.appContext, "推送已取消");
    }

    /**
     * This runs on PushService's worker thread. A disabled push or a failed time check still
     * reschedules, so the daily chain continues.
     */
    public static void handlePush(long pushId) {
        if (instance.enabled && instance.canPushNow()) {
            if (instance.fetchContent(pushId)) {
                instance.markPushed();
            }
        }
        if (!instance.suppressed) {
            scheduleNext();
        }
    }

    /**
     * Each slot is placed on today's calendar and its offset from server time is taken. A negative
     * or too-small offset gets 24 h added. The smallest offset wins and is moved onto the
     * elapsedRealtime base. For example, at 09:00 with slots 08:00 and 21:00, the offsets are 23 h
     * and 12 h, so 21:00 is chosen. pushTime == 0 means no slot has been taken yet.
     */
    private long[] computeNextPush(long nowTimeThreshold) {
        if (pushTimes == null || pushIds == null || pushTimes.length != pushIds.length || pushTimes.length == 0)
            return null;
        long pushTime = 0;
        long pushId = 0;
        long now = ServerClock.now();
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < pushTimes.length; ++i) {
            int hour = pushTimes[i] / 10000;
            int minute = pushTimes[i] % 10000 / 100;
            int second = pushTimes[i] % 100;
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, second);
            long dt = calendar.getTimeInMillis() - now;
            if (dt < 0 || dt < nowTimeThreshold) {
                dt += 24 * 3600 * 1000;
            }
            if (pushTime == 0) {
                pushTime = dt + SystemClock.elapsedRealtime();
                pushId = pushIds[i];
            } else {
                long candidate = dt + SystemClock.elapsedRealtime();
                if (pushTime > candidate) {
                    pushId = pushIds[i];
                    pushTime = candidate;
                }
            }
        }
        // Jitter is added after the nearest slot is chosen, so it can delay the alarm but cannot
        // change which slot wins.
        return new long[]{ pushTime + (long)(jitterMillis * Math.random()), pushId };
    }

    public static long getNextPushTime() {
        return instance.nextPushTime;
    }

    public static long getNextPushId() {
        return instance.nextPushId;
    }

    /**
     * Outside suppressed mode, the push goes ahead only when server time is past the last recorded
     * push time.
     */
    private boolean canPushNow() {
        return suppressed || ServerClock.now() > SettingsStore.getLastCheckPush(appContext);
    }

    private void markPushed() {
        if (!suppressed) {
            long now = ServerClock.now();
            SettingsStore.setLastCheckPush(appContext, now);
        }
    }

    /**
     * The request runs asynchronously and true is returned as soon as it is issued, so markPushed
     * runs before any response arrives.
     */
    private boolean fetchContent(long pushId) {
        Api.getPushContent(pushId, new SimpleRequestCallback<GetPushContentResponse>() {
            @Override
            public void onScheduled(Request<GetPushContentResponse> request) {
                ToastUtil.showDebugToast(instance.appContext, "开始请求推送消息内容...");
            }

            @Override
            public void onResponse(Request<GetPushContentResponse> request, GetPushContentResponse response) {
                ToastUtil.showDebugToast(instance.appContext, "获取推送内容成功:" + response.pushMsgList.size());
                for (PushContent pushContent : response.pushMsgList) {
                    long now = ServerClock.now();
                    // A message is skipped if its start is at or after now, or its end is at or
                    // before now; a null bound leaves that side open.
                    if (!suppressed
                            && ((pushContent.msgStartTime != null && pushContent.msgStartTime >= now) ||
                            (pushContent.msgEndTime != null && pushContent.msgEndTime <= now))) {
                        continue;
                    }
                    // The notification title is always the app name, and the message content is
                    // used for both the body and the ticker.
                    String title = appContext.getResources().getString(R.string.app_name);
                    String jumpUrl = pushContent.jumpUrl;
                    String subjectText = pushContent.content;
                    String tickerText = pushContent.content;
                    showNotification(title, tickerText, subjectText, jumpUrl);
                }
            }

            @Override
            public void onError(Request<GetPushContentResponse> request, VolleyError error) {
                ToastUtil.showDebugToast(instance.appContext, "获取推送内容失败:" + error.getClass().getSimpleName());
            }
        });
        return true;
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a MainActivity instance already in the task instead of
     * stacking a new one, and open_url carries the jump target.
     */
    private void showNotification(String title, String tickerText, String subjectText, String jumpUrl) {
        Intent uiIntent = new Intent(appContext, MainActivity.class);
        uiIntent.putExtra("open_url", jumpUrl);
        uiIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        uiIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(R.drawable.notification)
                .setLargeIcon(loadIcon())
                .setContentTitle(title)
                .setContentText(tickerText)
                .setTicker(tickerText)
                .setContentIntent(BridgeIntentFactory.createBridgeIntent(appContext, uiIntent));
        NotificationManager notificationManager = (NotificationManager) appContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationIds.incrementAndGet(), builder.build());
    }

    /**
     * Under memory pressure the GC may clear the soft reference, in which case the logo is decoded
     * again on the next call.
     */
    private Bitmap loadIcon() {
        Bitmap bitmap = iconCache != null ? iconCache.get() : null;
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.logo);
            iconCache = new SoftReference<>(bitmap);
        }
        return bitmap;
    }
}
