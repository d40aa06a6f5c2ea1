package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;

/**
 * obj holds the single string returned after adding a cart order.
 */
public class CartAddOrderData implements Serializable {

    /**
     * bizSucc : true
     * errCode : 00
     * errMsg : 操作成功
     * time :
     * obj : CA0120
     */

    public String obj;
}
