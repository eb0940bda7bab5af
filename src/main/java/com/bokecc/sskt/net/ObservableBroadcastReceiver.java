/*
 * A BroadcastReceiver base that keeps observer lists grouped by key, so subclasses can notify one
 * group or all of them. A null key stands for a private default key object that no caller can
 * supply. Every method that reads or changes the groups runs under a lock on this, and the lists
 * are copy-on-write, so iteration works on a snapshot.
 */
package com.bokecc.sskt.net;

import android.content.BroadcastReceiver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 可被观察的广播接收器
 */
public abstract class ObservableBroadcastReceiver extends BroadcastReceiver {
    /**
     * Maps each key to its observer list. An observer appears at most once per list but may sit
     * under several keys.
     */
    private final Map<Object, CopyOnWriteArrayList<Observer>> observers;
    private final Object defaultKey;

    public ObservableBroadcastReceiver() {
        this.observers = new ConcurrentHashMap<>();
        this.defaultKey = new Object();
    }

    public void addObserver(Observer observer) {
        addObserverForKey(null, observer);
    }

    public void addObserverForKey(Object key, Observer observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        } else {
            synchronized (this) {
                if (key == null) {
                    key = defaultKey;
                }
                CopyOnWriteArrayList<Observer> observersList = observers.get(key);
                // A fresh list is put into the map only together with its first observer, so
                // adding never leaves an empty list in the map.
                if (observersList == null) {
                    observersList = new CopyOnWriteArrayList<>();
                }
                if (!observersList.contains(observer)) {
                    observersList.add(observer);
                    observers.put(key, observersList);
                }
            }
        }
    }

    /**
     * 移除默认Key下的观察者
     *
     * @param observer 要移除的观察者
     */
    public void removeObserver(Observer observer) {
        // Only the default key's list is searched, so an observer added under another key stays.
        // Lists emptied by removal stay in the map.
        synchronized (this) {
            CopyOnWriteArrayList<Observer> observerList = observers.get(defaultKey);
            if (observerList != null && observerList.contains(observer)) {
                observerList.remove(observer);
            }
        }
    }

    /**
     * 移除Key所对应的观察者
     * @param key 观察者对应的Key，为null时使用默认Key
     */
    public void removeObservers(Object key) {
        synchronized (this) {
            if (key == null) {
                key = defaultKey;
            }
            // Drops the whole group for the key, list and observers together.
            if (observers.containsKey(key)) {
                observers.remove(key);
            }
        }
    }

    public void removeObserverForKey(Object key, Observer observer) {
        if (observer != null) {
            synchronized (this) {
                if (key == null) {
                    key = defaultKey;
                }
                if (observers.containsKey(key)) {
                    CopyOnWriteArrayList<Observer> observerList = observers.get(key);
                    if (observerList.contains(observer)) {
                        observerList.remove(observer);
                    }
                }
            }
        }
    }

    /**
     * 移除所有的观察者
     */
    public void clearObservers() {
        synchronized (this) {
            if (observers.size() > 0) {
                observers.clear();
            }
        }
    }

    /**
     * Observers run on the calling thread in the order they were added, while the lock is held.
     * Another thread's add or remove waits until all of them have returned.
     */
    public void notifyObservers(Object key) {
        synchronized (this) {
            if (key == null) {
                key = defaultKey;
            }
            CopyOnWriteArrayList<Observer> commonObservers = observers.get(key);
            if (commonObservers != null && commonObservers.size() > 0) {
                for (Observer observer : commonObservers) {
                    observer.onChanged();
                }
            }

        }

    }

    public void notifyAllObservers() {
        synchronized (this) {
            // An observer registered under several keys is called once per key.
            for (Map.Entry<Object, CopyOnWriteArrayList<Observer>> entry : observers.entrySet()) {
                for (Observer observer: observers.get(entry.getKey())) {
                    observer.onChanged();
                }
            }
        }
    }
}
