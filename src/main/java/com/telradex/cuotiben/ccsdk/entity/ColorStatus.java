/*
 * Holds a color value with an enabled flag; until set, enabled is false and color is 0, and the
 * setters apply no checks.
 */
package com.telradex.cuotiben.ccsdk.entity;

public class ColorStatus {

    private boolean enabled;
    private int color;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
