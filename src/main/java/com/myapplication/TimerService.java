/*
 * Counts study time in one-second steps while the app is in the foreground and counts
 * interruptions while it is not, for a client that binds through MBinder. start and restart
 * schedule two timers: runningCheckTask checks the foreground state and posts MSG_TIME_TICK or
 * MSG_INTERRUPT_CHECK to tickHandler, and timeTask sends the current elapsed time as MSG_TICK to
 * the handler given to setHandler. tickHandler owns the counters: each stretch away from the app
 * counts as one interruption, adds one to a persisted total, and ends the session through timeOut
 * once it passes twenty minutes. The "interrupt" preferences keep that total, the length of the
 * last interruption and a request time until clearPreferences wipes them.
 */
package com.myapplication;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TimerService extends Service {

    private static final String LOG_TAG = "studylog";
    public static final int MSG_TICK = 0;
    private static final int MSG_TIME_TICK = 1;
    /**
     * 时间超过20min，停止计时
     */
    private static final int MSG_INTERRUPT_CHECK = 2;
    /**
     * 预留
     */
    public static final int MSG_UNUSED = 3;

    /**
     * Twenty minutes in milliseconds; an interruption must exceed this before timeOut runs.
     */
    private static final long INTERRUPT_TIMEOUT_MS = 1200000;//20 * 60 * 1000
    /**
     * Three minutes in milliseconds, the spacing of NOTICE actions during a long interruption.
     */
    private static final int NOTICE_INTERVAL_MS = 180000;// 3 * 60 * 1000

    private static final String KEY_INTERRUPT_TIMES_SUM = "INTERRUPT_TIMES_SUM";

    private static final String KEY_INTERRUPT_TIME_SUM = "INTERRUPT_TIME_SUM";

    private static final String KEY_REQUEST_TIME = "REQUEST_TIME";

    enum Action {
        START("start"),

        END("end"),

        INTERRUPT("interrupt"),

        NOTICE("notice"),

        RECOVERY("recovery");


        String action;

        Action(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }
    }

    /**
     * Volatile because timeTask reads it on a timer thread while tickHandler changes it.
     */
    private volatile long elapsedTime;
    private Handler mHandler;
    private Timer runningCheckTimer;
    private Timer timeTimer;
    private TimerTask runningCheckTask;
    private TimerTask timeTask;

    private int interruptTimes;// 中断次数

    private long interruptTotalTime;//中断时间
    private long interruptDuration;//单次中断时间

    /**
     * True when the next away tick starts a new interruption; set back to true by every foreground
     * tick.
     */
    private boolean interruptCounted = true;

    private boolean running;

    private SharedPreferences preferences;

    private boolean paused = false; // 暂停状态


    /**
     * Created on the thread that builds the service, so counters change there while the timer
     * threads only post messages.
     */
    private Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIME_TICK:
                    // Closes any pending interruption: after five away ticks interruptDuration is
                    // 5000, so the total grows by 5000 and "5," is stored, overwriting the
                    // previous value.
                    interruptTotalTime += interruptDuration;
                    if (interruptDuration > 0) {
                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putString(KEY_INTERRUPT_TIME_SUM, interruptDuration / 1000 + ",");
                        edit.commit();
                    }
                    interruptCounted = true;
                    elapsedTime += 1000;
                    Log.d(LOG_TAG, "------------------mTime:" + elapsedTime);
                    interruptDuration = 0;
                    break;
                case MSG_INTERRUPT_CHECK:
                    // Away ticks are ignored until timeTask has set running, and again after
                    // timeOut clears it.
                    if (running) {
                        interruptDuration += 1000;
                        if (interruptCounted) {//此次中断有效
                            interruptTimes++;
                            int intTimesSum = preferences.getInt(KEY_INTERRUPT_TIMES_SUM, 0) + 1;
                            SharedPreferences.Editor edit = preferences.edit();
                            edit.putInt(KEY_INTERRUPT_TIMES_SUM, intTimesSum);
                            edit.commit();

                            Log.e(LOG_TAG, "--- Interrupt ---" + interruptTimes);
                            interruptCounted = false;
                            sendAction(Action.INTERRUPT.getAction());
                        }
                        // Checks run after the 1000 ms increment, so the timeout fires on the
                        // 1201st away tick; notices need a duration strictly above 180000 that is
                        // a multiple of it, so the first is at 360000 ms and then every three
                        // minutes.
                        if (interruptDuration > INTERRUPT_TIMEOUT_MS) {//20分钟没有交互
                            Log.e(LOG_TAG, "--- Interrupt TimeOut ---");
                            interruptDuration = 0;
                            timeOut();
                        } else if (interruptDuration > NOTICE_INTERVAL_MS) {
                            if (interruptDuration % NOTICE_INTERVAL_MS == 0) {
                                sendAction(Action.NOTICE.getAction());
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Opens a timer and the preferences; start and restart cancel this timer and replace it.
        if (timeTimer != null) {
            timeTimer = null;
        }
        timeTimer = new Timer();

        preferences = getSharedPreferences("interrupt", Context.MODE_PRIVATE);
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    /**
     * Zeroes only the in-memory counters and the running flag; timers keep going and the
     * preferences stay until clearPreferences.
     */
    public void reset() {
        elapsedTime = 0;
        interruptDuration = 0;
        interruptCounted = true;
        interruptTimes = 0;
        interruptTotalTime = 0;
        running = false;
    }

    /**
     * Finds this app's process by package name and reports true only for foreground or visible
     * importance; a process that is not listed counts as not in the foreground.
     */
    private boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        int nSize = appProcesses.size();
        for (int i = 0; i < nSize; i++) {
            RunningAppProcessInfo app = appProcesses.get(i);
            if (app.processName.equals(getPackageName())) {
                if (app.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || app.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new MBinder();
    }

    public boolean isRunning() {
        return running;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public int getInterruptTimes() {
        return interruptTimes;
    }

    public long getInterruptTotalTime() {
        return interruptTotalTime;
    }

    /**
     * Persisted count of interruptions, surviving across sessions and service instances until
     * clearPreferences.
     */
    public int getInterruptTimesSum() {
        int it = preferences.getInt(KEY_INTERRUPT_TIMES_SUM, 0);
        Log.i(LOG_TAG, "interrupt times sum : " + it);
        return it;
    }

    public void saveRequestTime(long time) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(KEY_REQUEST_TIME, time);
        edit.commit();
    }

    public long getRequestTime() {
        return preferences.getLong(KEY_REQUEST_TIME, 0);
    }

    public void clearPreferences() {
        preferences.edit().clear().commit();
    }

    /**
     * Strips the text from the last comma on, e.g. "45," gives "45"; nothing stored gives "".
     */
    public String getInterruptTimeSum() {
        String it = preferences.getString(KEY_INTERRUPT_TIME_SUM, "");
        if (it.length() == 0) {
            return "";
        }
        int lastIndex = it.lastIndexOf(",");
        Log.i(LOG_TAG, "interrupt time sum : " + it.substring(0, lastIndex));
        return it.substring(0, lastIndex);
    }

    /**
     * timeTimer drives runningCheckTask and runningCheckTimer drives timeTask. elapsedTime is
     * zeroed after the check task is scheduled, which is harmless because its ticks are applied
     * through tickHandler, on the service's thread.
     */
    public void start() {
        sendBroadcast(new Intent("ACTION_TIME"));
        if (timeTimer != null) {
            timeTimer.cancel();
            timeTimer = null;
        }
        timeTimer = new Timer();
        runningCheckTask = createRunningCheckTask();
        timeTimer.scheduleAtFixedRate(runningCheckTask, 0, 1000);

        preferences = getSharedPreferences("interrupt", Context.MODE_PRIVATE);

        if (runningCheckTimer != null) {
            runningCheckTimer.cancel();
            runningCheckTimer = null;
        }

        elapsedTime = 0;

        runningCheckTimer = new Timer();
        timeTask = createTimeTask();
        runningCheckTimer.scheduleAtFixedRate(timeTask, 0, 1000);
    }


    /**
     * While paused, the check task posts neither message and timeTask sends no MSG_TICK, but both
     * timers keep firing.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * Cancels both timers and tasks but leaves running, paused and all counters as they are.
     */
    public void stop() {
        if (runningCheckTimer != null) {
            runningCheckTimer.cancel();
            runningCheckTimer = null;
        }
        if (timeTask != null) {
            timeTask.cancel();
            timeTask = null;
        }
        if (timeTimer != null) {
            timeTimer.cancel();
            timeTimer = null;
        }
        if (runningCheckTask != null) {
            runningCheckTask.cancel();
            runningCheckTask = null;
        }
    }

    /**
     * Like start, but keeps elapsedTime and sends no broadcast; the tasks are rebuilt because a
     * cancelled TimerTask cannot be scheduled again.
     */
    public void restart() {
        if (runningCheckTimer != null) {
            runningCheckTimer.cancel();
            runningCheckTimer = null;
        }
        if (timeTimer != null) {
            timeTimer.cancel();
            timeTimer = null;
        }

        timeTimer = new Timer();
        runningCheckTimer = new Timer();
        runningCheckTask = createRunningCheckTask();
        timeTask = createTimeTask();

        timeTimer.scheduleAtFixedRate(runningCheckTask, 0, 1000);
        runningCheckTimer.scheduleAtFixedRate(timeTask, 0, 1000);
    }

    /**
     * 停止计时器
     */
    public void timeOut() {
        sendBroadcast(new Intent("ACTION_TIME_END"));
        running = false;
        if (runningCheckTimer != null) {
            runningCheckTimer.cancel();
            runningCheckTimer = null;
        }
        if (timeTask != null) {
            timeTask.cancel();
            timeTask = null;
        }
        if (timeTimer != null) {
            timeTimer.cancel();
            timeTimer = null;
        }
        if (runningCheckTask != null) {
            runningCheckTask.cancel();
            runningCheckTask = null;
        }
        paused = false;
    }

    /**
     * 开始计时
     */
    public void startTimeCounting() {
        sendBroadcast(new Intent("ACTION_TIME"));

        if (runningCheckTimer != null) {
            runningCheckTimer.cancel();
            runningCheckTimer = null;
        }

        elapsedTime = 0;

        runningCheckTimer = new Timer();
        runningCheckTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                running = true;
                if (mHandler != null) {
                    // The message's obj is the elapsed time in milliseconds, boxed as a Long.
                    Message message = mHandler.obtainMessage(MSG_TICK, elapsedTime);
                    message.sendToTarget();
                }
            }
        }, 0, 1000);

    }

    private TimerTask createRunningCheckTask() {
        return new TimerTask() {

            @Override
            public void run() {
                // Paused ticks post nothing, so a pause counts neither as study time nor as an
                // interruption.
                boolean b = isAppInForeground();
                Log.d(LOG_TAG, "----------------isRunning:" + b + "-----isPausing:" + paused);
                if (b && !paused) {//应用程序在运行中
                    tickHandler.obtainMessage(MSG_TIME_TICK).sendToTarget();
                } else {
                    Log.i(LOG_TAG, "-------Not Running");
                    if (!paused) {
                        tickHandler.obtainMessage(MSG_INTERRUPT_CHECK).sendToTarget();
                    }
                }
            }
        };
    }

    private TimerTask createTimeTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // The first tick sets running, which lets interrupt checks start counting.
                running = true;
                if (mHandler != null && !paused) {
                    Message message = mHandler.obtainMessage(MSG_TICK, elapsedTime);
                    message.sendToTarget();
                }
            }
        };
    }

    /**
     * Passing null stops delivery of MSG_TICK without stopping the timers.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Hands the bound client the service object itself, which works only when the client runs in
     * the same process.
     */
    public class MBinder extends Binder {

        public TimerService getService() {
            return TimerService.this;
        }
    }

    private void sendAction(String action) {
    }
}
