/*
 * Keeps a synchronized list of observers and calls each of them with the list of changed accounts.
 */
package com.vallavo.uinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Observers of user profile changes.
 */
public class UserInfoObservable {

    public interface UserInfoObserver {
        void onUserInfoChanged(List<String> accounts);
    }

    private final List<UserInfoObserver> observers = new ArrayList<>();

    public synchronized void registerObserver(UserInfoObserver observer) {
        // Null and duplicate registrations are ignored, so each observer is called once per
        // notification.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregisterObserver(UserInfoObserver observer) {
        observers.remove(observer);
    }

    public synchronized void notifyObservers(List<String> accounts) {
        // Looping over a copy lets an observer unregister itself, or another observer, during the
        // call without breaking the loop.
        for (UserInfoObserver o : new ArrayList<>(observers)) {
            o.onUserInfoChanged(accounts);
        }
    }
}
