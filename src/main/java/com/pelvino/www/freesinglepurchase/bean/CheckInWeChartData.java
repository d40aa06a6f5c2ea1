/*
 * Response envelope of a success flag, error details and time around a static nested ObjBean. The
 * ObjBean holds payment request values such as timeStamp, paySign, nonceStr, prepayId, partnerId,
 * wepackage, order number and amount. Its toString renders the whole ObjBean on one line.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;

public class CheckInWeChartData implements Serializable {

    public boolean bizSucc;
    public String errCode;
    public String errMsg;
    public String time;
    public ObjBean obj;

    public static class ObjBean {
        @Override
        public String toString() {
            // Includes all twelve ObjBean fields. String fields appear in quotes, while signType
            // and allOrderAmount do not, and a null string prints as 'null' inside its quotes.
            return "ObjBean{" +
                    "timeStamp='" + timeStamp + '\'' +
                    ", paySign='" + paySign + '\'' +
                    ", wepackage='" + wepackage + '\'' +
                    ", appId='" + appId + '\'' +
                    ", nonceStr='" + nonceStr + '\'' +
                    ", signType=" + signType +
                    ", authUrl='" + authUrl + '\'' +
                    ", partnerId='" + partnerId + '\'' +
                    ", prepayId='" + prepayId + '\'' +
                    ", allOrderAmount=" + allOrderAmount +
                    ", orderNo='" + orderNo + '\'' +
                    ", goodTitle='" + goodTitle + '\'' +
                    '}';
        }

        public String timeStamp;
        public String paySign;
        public String wepackage;
        public String appId;
        public String nonceStr;
        /**
         * Typed as Object, so what toString shows for it depends on the runtime type that was
         * assigned.
         */
        public Object signType;
        public String authUrl;
        public String partnerId;
        public String prepayId;
        public double allOrderAmount;
        public String orderNo;
        public String goodTitle;
        }
}
