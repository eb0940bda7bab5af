package com.telradex.cuotiben.promosaic;

/**
 * Progress callbacks; onResult and onSave report their outcome through a success flag.
 */
interface ProMosaicCallback {
    void onStart();
    void onResult(boolean success);
    void onSave(boolean success);
    void onPause();
    void onStop();
}
