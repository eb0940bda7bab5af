/*
 * Lecture start, stop and teacher-quit callbacks; BaseFragmentCC takes them from the attached
 * context.
 */
package com.telradex.cuotiben.ccsdk.bridge;

public interface OnTeacherInteractionListener {

    void onStartLecture();

    void onStopLecture();

    void onTeacherQuit();
}
