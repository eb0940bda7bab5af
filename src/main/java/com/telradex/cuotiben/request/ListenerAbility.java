/*
 * Keeps a list of weak references to ReqListener objects and calls each live one's onUpdate when a
 * request reports an event. addListener, removeAllListeners and notifyListeners all take the same
 * private lock, so the list can be changed from several threads. Cleared references are pruned
 * while the list is walked. Once pause() has been called, notifyListeners drops every event.
 */
package com.telradex.cuotiben.request;

import com.telradex.cuotiben.log.Log;

import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * 实现 {@link ReqListener} 监听器接口的对象需要使用的工具类
 */

public class ListenerAbility {
    /**
     * Set by pause(); notifyListeners reads it before taking the lock and returns at once when it
     * is true.
     */
    private boolean paused = false;

    /**
     * Weak references let a listener be garbage-collected without being removed, so every walk
     * over the list must check get() for null.
     */
    private Vector<WeakReference<ReqListener>> listeners = new Vector<WeakReference<ReqListener>>(2);

    private Object lock = new Object();

    /**
     * 添加一个监听器对象
     */
    public void addListener(ReqListener listener) {
        if (listener == null)
            return;

        if (listeners == null)
            listeners = new Vector<WeakReference<ReqListener>>(2);

        synchronized (lock) {
            // 避免重复加入同一个listener
            ReqListener temp;
            int size = listeners.size();
            // The walk goes backwards so that removeElementAt(i) does not shift the entries still
            // to be visited.
            for (int i = size - 1; i >= 0; i--) {
                temp = listeners.elementAt(i).get();
                if (temp == null) {
                    listeners.removeElementAt(i);
                } else if (temp == listener) {
                    Log.info("Event listener has been registered! "
                            + listener.getClass().getName());
                    // If the listener is already present, nothing is added, so each object
                    // receives each event once.
                    return;
                }
            }
            listeners.add(new WeakReference<ReqListener>(listener));
        }
    }

    public void removeAllListeners() {
        if (listeners != null){
            synchronized (lock) {
                listeners.removeAllElements();
            }
        }
    }

    /**
     * 事件通知函数
     */
    public void notifyListeners(int id, Request req) {
        if (paused)
            return;
        synchronized (lock) {
            if (listeners == null || listeners.size() == 0) {
                Log.info("Try to notify Event : " + id + " but no listener!");
            } else {
                // 从后向前遍历，同时移除已被回收的监听器
                ReqListener temp;
                // onUpdate runs while the lock is held. If a listener calls addListener from
                // inside onUpdate on the same thread, the lock is reentrant and the new entry is
                // appended after index i, so this loop does not visit it.
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    temp = listeners.elementAt(i).get();
                    if (temp == null) {
                        listeners.removeElementAt(i);
                    } else {
                        Log.info("Notify Event : " + id + " -> "
                                + temp.getClass().getName());
                        Log.info("Notify Event : " + id + " -> "
                                + temp);
                        temp.onUpdate(id, req);
                    }
                }
            }
        }
    }

    public void pause() {
        paused = true;
    }

    public boolean isPaused(){
        return paused;
    }
}
