package com.pelvino.www.freesinglepurchase.bean;

/**
 * Event telling the order lists that orders changed; type is the order status they reload for.
 */
public class EventBusOrder {

    /**
     * Set once in the constructor and never changed; there is no setter.
     */
    private String type;

    public EventBusOrder(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
