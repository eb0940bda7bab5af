/*
 * Broadcasts add, delete and update events for MicroCourseInfo objects to registered observers
 * through one process-wide instance created when the class loads. Observers join through
 * registerObserver or the Subject methods and are kept in registration order without duplicates.
 * Each notify method calls the matching callback on every observer, synchronously on the caller's
 * thread.
 */
package com.telradex.cuotiben.database;

import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.log.Log;

import java.util.ArrayList;
import java.util.List;

public class MicroCourseManage implements Subject{

    public interface MicroCourseObserver {
        void onAdd(MicroCourseInfo e);
        void onDelete(MicroCourseInfo e);
        void onUpdate(MicroCourseInfo e);
    }

    private static MicroCourseManage instance = new MicroCourseManage();

    /**
     * The notify methods iterate this list directly, so an observer that registers or unregisters
     * from inside a callback makes ArrayList's iterator throw ConcurrentModificationException.
     */
    private List<MicroCourseObserver> observers = new ArrayList<MicroCourseObserver>();

    private MicroCourseManage() {
    }

    public static MicroCourseManage getInstance() {
        return instance;
    }

    public void registerObserver(MicroCourseObserver observer) {
        // Duplicates are found with equals, so registering the same observer twice keeps one
        // entry, and it is called once per event.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
        Log.b("--MicroCourseManage--registerObserver--size=" + observers.size());
    }

    public void unregisterObserver(MicroCourseObserver observer) {
        observers.remove(observer);
    }

    public void notifyAdd(MicroCourseInfo e) {
        for (MicroCourseObserver observer : observers) {
            observer.onAdd(e);
        }
    }

    public void notifyDelete(MicroCourseInfo courseInfo) {
        Log.b("MicroCourseManage--delMicroCourse--courseInfo="+courseInfo);
        for (MicroCourseObserver observer : observers) {
            observer.onDelete(courseInfo);
        }
    }

    public void notifyUpdate(MicroCourseInfo e) {
        for (MicroCourseObserver observer : observers) {
            observer.onUpdate(e);
        }
    }

	@Override
	public void register(Object observer) {
		// Casts to MicroCourseObserver; an object of any other type throws ClassCastException.
		registerObserver((MicroCourseObserver)observer);
	}

	@Override
	public void unregister(Object observer) {
		unregisterObserver((MicroCourseObserver)observer);
	}

}
