/*
 * Holds one measured duration as a float, serializable so it can travel in intents or bundles.
 */
package com.telradex.cuotiben.ccsdk.entity;

import java.io.Serializable;

public class PingResult implements Serializable {

    /**
     * Starting at Float.MAX_VALUE makes an unset result compare as slower than any real
     * measurement.
     */
    private float mUseTime = Float.MAX_VALUE;

    public float getUseTime() {
        return mUseTime;
    }

    public void setUseTime(float useTime) {
        this.mUseTime = useTime;
    }

}
