/*
 * Checks that the process-wide micro-course and public-class managers stop notifying an observer
 * once it is unregistered. Each test registers an observer that records every notice as text,
 * sends one notice, unregisters, sends another, and expects only the first in the record. The
 * managers are singletons, so unregistering also keeps the observer from leaking into later tests.
 */
package com.telradex.cuotiben.database;

import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.common.PublicClassInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The process-wide change notices, with observers that come and go through the Subject interface. */
@RunWith(RobolectricTestRunner.class)
public class ObserverSubjectsTest {

    @Test
    public void microCourseObserverRegisteredAsASubjectGetsNoticesUntilUnregistered() {
        // Records notices in the order they arrive, so the final string shows both their count and
        // their order.
        final List<String> notices = new ArrayList<String>();
        MicroCourseManage.MicroCourseObserver observer = new MicroCourseManage.MicroCourseObserver() {
            @Override
            public void onAdd(MicroCourseInfo e) {
                notices.add("add " + e.courseId);
            }

            @Override
            public void onDelete(MicroCourseInfo e) {
                notices.add("delete " + e.courseId);
            }

            @Override
            public void onUpdate(MicroCourseInfo e) {
                notices.add("update " + e.courseId);
            }
        };
        MicroCourseInfo course = new MicroCourseInfo();
        // The id appears in the recorded text, as "add 101".
        course.courseId = 101;

        MicroCourseManage.getInstance().register(observer);
        MicroCourseManage.getInstance().notifyAdd(course);
        MicroCourseManage.getInstance().unregister(observer);
        // Sent after unregistering, so it must not reach the observer.
        MicroCourseManage.getInstance().notifyDelete(course);
        // Exactly one entry: the delete notice, had it arrived, would give "[add 101, delete
        // 101]".
        assertEquals("[add 101]", notices.toString());
    }

    @Test
    public void publicClassObserverRegisteredAsASubjectGetsNoticesUntilUnregistered() {
        final List<String> notices = new ArrayList<String>();
        PublicClassManage.IPublicClassObserver observer = new PublicClassManage.IPublicClassObserver() {
            @Override
            public void onAdded(int id) {
                notices.add("added " + id);
            }

            @Override
            public void onRemoved(int id) {
                notices.add("removed " + id);
            }
        };
        PublicClassInfo publicClass = new PublicClassInfo();
        publicClass.id = 501;

        // The observer receives only the id, which notifyAdded takes from the passed class.
        PublicClassManage.getInstance().register(observer);
        PublicClassManage.getInstance().notifyAdded(publicClass);
        PublicClassManage.getInstance().unregister(observer);
        PublicClassManage.getInstance().notifyRemoved(publicClass);
        // Only the add notice; the removal sent after unregistering is missing.
        assertEquals("[added 501]", notices.toString());
    }
}
