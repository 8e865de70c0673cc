/*
 * Background service started by the push alarm. It passes each push id to a worker thread that
 * calls PushScheduler.handlePush, then stops that start.
 */
package com.sy.bapi.push;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

public class PushService extends Service {
    private HandlerThread handlerThread;
    private Handler handler;

    @Override
    public void onCreate() {
        handlerThread = new HandlerThread("PushThread", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new PushHandler(handlerThread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing or non-positive push_id means there is nothing to handle, so this start is
        // stopped at once.
        long pushId = intent.getLongExtra("push_id", 0);
        if (pushId > 0) {
            // arg1 holds startId so the handler can stop exactly this start, and arg2 holds the
            // push id as an int.
            handler.obtainMessage(100, startId, (int)pushId).sendToTarget();
        } else {
            stopSelf(startId);
        }
        // If the process dies before stopSelf, the system restarts the service and delivers the
        // same intent again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the worker thread and drops any messages still queued.
        handlerThread.quit();
    }

    private class PushHandler extends Handler {
        public PushHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    PushScheduler.handlePush(msg.arg2);
                    // stopSelf(startId) stops the service only when no later start has arrived, so
                    // pending pushes still run.
                    stopSelf(msg.arg1);
                    break;
            }
        }
    }
}
