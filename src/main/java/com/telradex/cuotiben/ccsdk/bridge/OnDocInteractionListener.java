/*
 * Document callbacks: page back and forward, showing an image grid, requesting full screen, and
 * reporting a full-screen state change.
 */
package com.telradex.cuotiben.ccsdk.bridge;

public interface OnDocInteractionListener {

    void onDocBack();

    void onDocForward();
    
    void onShowImgGrid();

    void onDocFullScreen();

    void onDocFullScreenChanged(boolean isFullScreen);
}
