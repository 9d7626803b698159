/*
 * Carries one message string, set by the constructor and read through getMsg; no method in the
 * class changes it afterwards.
 */
package com.elredor.treasure.entity;

public class FirstsEvent {
    private String mMsg;

    public FirstsEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }

    @Override
    public String toString() {
        return "FirstEvent{" +
                "mMsg='" + mMsg + '\'' +
                '}';
    }
}
