/*
 * Response envelope holding a success flag, error code and message, time, and obj, a nested
 * payment detail with seller, partner, callback URL, title, order number, amount and key fields.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;

public class AliPayData implements Serializable {

    public boolean bizSucc;
    public String errCode;
    public String errMsg;
    public String time;
    public AliPayDetail obj;

    /**
     * Non-static inner class, so each instance is bound to an enclosing AliPayData. Its toString
     * prints allOrderAmount unquoted as a double, e.g. allOrderAmount=0.04.
     */
    public class AliPayDetail {
        @Override
        public String toString() {
            // privateKey is left out, so nothing that logs toString exposes it.
            return "AliPayDetail{" +
                    "allOrderAmount=" + allOrderAmount +
                    ", callbackUrl='" + callbackUrl + '\'' +
                    ", goodTitle='" + goodTitle + '\'' +
                    ", orderNo='" + orderNo + '\'' +
                    ", partner='" + partner + '\'' +
                    ", seller='" + seller + '\'' +
                    '}';
        }

        public String seller;
        public String partner;
        public String callbackUrl;
        public String goodTitle;
        public double allOrderAmount;
        public String orderNo;
        public String privateKey;
    }
}
