/*
 * Mutable holder for one String, parm, which stays null until set.
 */
package com.elredor.treasure.entity;

public class Desentity {

    private String parm;

    public String getParm() {
        return parm;
    }

    public void setParm(String parm) {
        this.parm = parm;
    }
}
