/*
 * Plain holder for three strings, rktransid, rkuid and lasttime, each with a getter and setter
 * that store and return the value with no checks or conversion.
 */
package com.valtaren.japansdk.entity;

public class ProduceTransform {
    private String rktransid;
    private String rkuid;
    private String lasttime;

    public String getRktransid() {
        return rktransid;
    }

    public void setRktransid(String rktransid) {
        this.rktransid = rktransid;
    }

    public String getRkuid() {
        return rkuid;
    }

    public void setRkuid(String rkuid) {
        this.rkuid = rkuid;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }
}
