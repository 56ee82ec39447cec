/*
 * Plain holder for three strings, oldUid, newUid and rkTrans, each exposed through a getter and
 * setter with no validation, defaults beyond null, or conversion.
 */
package com.valtaren.japansdk.entity;

public class Transform {
    private String oldUid;
    private String newUid;
    private String rkTrans;

    public String getRkTrans() {
        return rkTrans;
    }

    public void setRkTrans(String rkTrans) {
        this.rkTrans = rkTrans;
    }

    public String getOldUid() {
        return oldUid;
    }

    public void setOldUid(String oldUid) {
        this.oldUid = oldUid;
    }

    public String getNewUid() {
        return newUid;
    }

    public void setNewUid(String newUid) {
        this.newUid = newUid;
    }
}
