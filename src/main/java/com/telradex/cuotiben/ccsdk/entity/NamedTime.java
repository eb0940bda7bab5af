/*
 * Pairs an integer time with a named flag, both set at construction and changeable later through
 * setters with no checks.
 */
package com.telradex.cuotiben.ccsdk.entity;

public class NamedTime {

    private int time;
    private boolean named;

    public NamedTime(int time, boolean named) {
        this.time = time;
        this.named = named;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean isNamed() {
        return named;
    }

    public void setNamed(boolean named) {
        this.named = named;
    }
}
