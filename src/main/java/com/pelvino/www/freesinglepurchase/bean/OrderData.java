/*
 * Wraps an order summary under obj: a total amount, a goods count, a parent number and a list of
 * MerchanOrdersList entries, with a toString for the summary.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;
import java.util.List;

public class OrderData implements Serializable {

    public OrderDetailData obj;

    public OrderDetailData getObj() {
        return obj;
    }

    public void setObj(OrderDetailData obj) {
        this.obj = obj;
    }

    /**
     * As a non-static inner class, each instance keeps a reference to an enclosing OrderData and
     * can only be created through one. Java serialization writes that outer object too.
     */
    public class OrderDetailData implements Serializable {
       public double amount;
       public int goodsNum;
       public String parentNo;
        public List<MerchanOrdersList> merchanOrders;

        @Override
        public String toString() {
            return "OrderDetailData{" +
                    "amount=" + amount +
                    ", goodsNum=" + goodsNum +
                    ", parentNo='" + parentNo + '\'' +
                    ", merchanOrders=" + merchanOrders +
                    '}';
        }
    }
}
