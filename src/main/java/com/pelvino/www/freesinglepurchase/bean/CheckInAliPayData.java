/*
 * Response envelope made of a success flag, error code, message and time, wrapped around a static
 * nested ObjBean with payment order fields such as amount, order number and app id.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;

public class CheckInAliPayData implements Serializable {

    public boolean bizSucc;
    public String errCode;
    public String errMsg;
    public String time;
    public ObjBean obj;

    public static class ObjBean {
        public String seller;
        public String partner;
        public String callbackUrl;
        public String goodTitle;
        public double allOrderAmount;
        public String orderNo;
        public String privateKey;
        public String appId;
        /**
         * Object-typed fields accept any runtime type, so a reader must check or cast them before
         * use.
         */
        public Object appSecret;
        public Object mchId;
        public Object partnerId;
    }
}
