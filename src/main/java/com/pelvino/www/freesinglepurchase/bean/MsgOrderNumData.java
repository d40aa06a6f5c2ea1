/*
 * Carries the reply flag and error text plus five int counters, one per order group, all read-only
 * through getters.
 */
package com.pelvino.www.freesinglepurchase.bean;

/**
 * Reply of recordMsg.do: the order counts shown as badges on the Mine tab.
 */
public class MsgOrderNumData {

    private boolean bizSucc;
    private String errMsg;
    /**
     * The counters are ints, so any counter never set reads as 0.
     */
    private int unPay;
    private int unDelivery;
    private int unReceived;
    private int unEvaluate;
    private int free;

    public boolean isBizSucc() {
        return bizSucc;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public int getUnPay() {
        return unPay;
    }

    public int getUnDelivery() {
        return unDelivery;
    }

    public int getUnReceived() {
        return unReceived;
    }

    public int getUnEvaluate() {
        return unEvaluate;
    }

    public int getFree() {
        return free;
    }
}
