/*
 * Callback for asking the host to refresh its display; BaseFragmentCC takes it from the attached
 * context.
 */
package com.telradex.cuotiben.ccsdk.bridge;

public interface OnDisplayInteractionListener {

    void onDisplayRefresh();
}
