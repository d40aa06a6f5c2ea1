package com.pelvino.www.freesinglepurchase.bean;

/**
 * Event: 1 = an order was cancelled (order lists reload), 555 = the address list changed.
 */
public class CancelOrderMsg {

    private int type;

    /**
     * The no-arg constructor leaves type at 0, which is neither of the two event kinds.
     */
    public CancelOrderMsg() {
    }

    public CancelOrderMsg(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
