package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of deposit history; next tells whether a further page exists.
 */
public class CheckInHistoryData implements Serializable {

    /**
     * next : false
     * pageNum : 1
     * listObject : [{"channel":"ALIPAY","amount":1,"depositTime":"2018-04-27","status":"SUCCESS"}]
     * field1 :
     * totalPages : 1
     * time :
     * bizSucc : true
     * errCode : 00
     * errMsg : 操作成功
     * obj :
     */

    public boolean next;
    /**
     * Page numbers start at 1 in the sample reply, with totalPages also 1.
     */
    public int pageNum;
    public int totalPages;
    public String time;
    public boolean bizSucc;
    public String errCode;
    public String errMsg;
    public List<ListObjectBean> listObject;

    public static class ListObjectBean {
        /**
         * channel : ALIPAY
         * amount : 1.0
         * depositTime : 2018-04-27
         * status : SUCCESS
         */

        public String channel;
        public String status;
        public String depositTime;
        /**
         * Deposit amount as a double, so sums can carry floating point rounding.
         */
        public double amount;
    }
}
