/*
 * Callback interface with a single no-argument method, onRecordTimeEnd.
 */
package com.telradex.cuotiben.common;

public interface RecordCallback {
	public void onRecordTimeEnd();
}
