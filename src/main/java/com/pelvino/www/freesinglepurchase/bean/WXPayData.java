/*
 * Wraps payment parameters in obj; every field of WXDetailData, the amount and time stamp
 * included, is a String.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;

public class WXPayData implements Serializable {

    public WXDetailData obj;


    /**
     * A non-static inner class, so each instance is tied to an enclosing WXPayData.
     */
    public class WXDetailData {

        public String allOrderAmount;
        public String prepayId;
        public String nonceStr;
        public String paySign;
        public String appId;
        public String timeStamp;
        public String orderNo;
        public String partnerId;
        public String wepackage;
        public String goodTitle;


    }
}
