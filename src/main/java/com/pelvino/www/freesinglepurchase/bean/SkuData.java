/*
 * Wraps one merchant order's details in obj, together with a response time, a success flag, and an
 * error message and code. SkuDetailData carries the consignee, payment and merchant data and a
 * list of OrderGoods lines. The outer toString nests its toString, which in turn nests each
 * OrderGoods.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;
import java.util.List;

public class SkuData implements Serializable {

    public SkuDetailData obj;
    public String time;
    public boolean bizSucc;
    public String errMsg;
    public String errCode;

    /**
     * A non-static inner class, so each instance keeps a reference to an enclosing SkuData, and
     * Java serialization writes that outer object too.
     */
    public class SkuDetailData implements Serializable{

        public String status;
        public String payTime;
        public String payType;
        public String gmtCreate;
        public String brandIcon;
        public String merchantName;
        public String consigneeCell;
        public String consigneeAddress;
        public String consignee;
        public String tel;
        public String parentNo;
        public String merchantNo;
        public String orderNo;
        /**
         * Each element prints through OrderGoods.toString, which leaves out the goods status.
         */
        public List<OrderGoods> orderGoods;
        public String buyerMemo;
        /**
         * mchAllAmount is a double and mchTotoalCount an int. Nothing here recomputes them from
         * orderGoods, so they can differ from the list's sums.
         */
        public double mchAllAmount;
        public int mchTotoalCount;

        @Override
        public String toString() {
            // Covers all seventeen fields, starting with orderGoods.
            return "SkuDetailData{" +
                    "orderGoods=" + orderGoods +
                    ", status='" + status + '\'' +
                    ", merchantName='" + merchantName + '\'' +
                    ", consigneeCell='" + consigneeCell + '\'' +
                    ", consigneeAddress='" + consigneeAddress + '\'' +
                    ", parentNo='" + parentNo + '\'' +
                    ", gmtCreate='" + gmtCreate + '\'' +
                    ", orderNo='" + orderNo + '\'' +
                    ", merchantNo='" + merchantNo + '\'' +
                    ", payTime='" + payTime + '\'' +
                    ", buyerMemo='" + buyerMemo + '\'' +
                    ", consignee='" + consignee + '\'' +
                    ", payType='" + payType + '\'' +
                    ", brandIcon='" + brandIcon + '\'' +
                    ", tel='" + tel + '\'' +
                    ", mchAllAmount=" + mchAllAmount +
                    ", mchTotoalCount=" + mchTotoalCount +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "SkuData{" +
                "obj=" + obj +
                ", time='" + time + '\'' +
                ", bizSucc=" + bizSucc +
                ", errMsg='" + errMsg + '\'' +
                ", errCode='" + errCode + '\'' +
                '}';
    }
}
