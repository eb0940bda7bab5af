/*
 * Callbacks for a processing job's start, result, save, cancel and finish stages.
 */
package com.telradex.cuotiben.promosaic;

interface ProMosaicCallback {
    void onProcessStart();
    void onResult(boolean success);
    void onSave(boolean success);
    void onProcessCancel();
    void onProcessFinish();
}
