/*
 * Holds a single int, pop_num, which defaults to 0, with a plain getter and setter.
 */
package com.jalvaza.sdk.bean;

public class PopAdvSettingState {

    private int pop_num;

    public int getPop_num() {
        return pop_num;
    }

    public void setPop_num(int pop_num) {
        this.pop_num = pop_num;
    }
}
