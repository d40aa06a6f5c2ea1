/*
 * Wraps obj, which holds a parent order number, a total amount and a balance. The sample shows
 * 0.04 and 0.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;

public class CompleteOrderData implements Serializable {

    /**
     * bizSucc : true
     * errCode : 00
     * errMsg : 操作成功
     * time :
     * obj : {"parentNo":"1825004180011399061","allOrderAmount":0.04,"balance":0}
     */


    public CompleteOrderDetail obj;

    public class CompleteOrderDetail {
        /**
         * parentNo : 1825004180011399061
         * allOrderAmount : 0.04
         * balance : 0.0
         */
        public String parentNo;
        /**
         * Binary doubles hold amounts such as 0.04 only approximately, so sums can show tiny
         * drift.
         */
        public double allOrderAmount;
        public double balance;
    }
}
