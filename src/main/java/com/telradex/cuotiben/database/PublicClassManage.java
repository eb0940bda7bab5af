/*
 * Tells registered observers when a public class is added or removed, passing only the class id.
 * One eagerly created instance serves the process. Registration ignores null and duplicate
 * observers, and each notify call reaches every observer in registration order.
 */
package com.telradex.cuotiben.database;

import com.telradex.cuotiben.common.PublicClassInfo;

import java.util.ArrayList;
import java.util.List;

public class PublicClassManage implements Subject{

    public interface IPublicClassObserver {
        void onAdded(int id);
        void onRemoved(int id);
    }

    /**
     * Public as well as returned by getInstance, so callers may read it directly.
     */
    public static PublicClassManage instance = new PublicClassManage();
    private List<IPublicClassObserver> observers = new ArrayList<IPublicClassObserver>();

    private PublicClassManage() {

    }

    public static PublicClassManage getInstance(){
        return instance;
    }

    public void notifyAdded(PublicClassInfo classInfo){
        // A null classInfo is skipped without notifying anyone.
        if(classInfo != null){
            for(IPublicClassObserver observer : observers) {
                observer.onAdded(classInfo.id);
            }
        }
    }

    public void notifyRemoved(PublicClassInfo classInfo){
        // classInfo.id is read once per observer, so classInfo must be non-null whenever any
        // observer is registered.
        for(IPublicClassObserver observer : observers){
            observer.onRemoved(classInfo.id);
        }
    }

    public void registerObserver(IPublicClassObserver observer){
        // Null observers and ones already present (by equals) are ignored, so each is called at
        // most once per event.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(IPublicClassObserver observer){
        observers.remove(observer);
    }

	@Override
	public void register(Object observer) {
		// Casts to IPublicClassObserver; an object of any other type throws ClassCastException.
		registerObserver((IPublicClassObserver)observer);
	}

	@Override
	public void unregister(Object observer) {
		unregisterObserver((IPublicClassObserver)observer);
	}

}
