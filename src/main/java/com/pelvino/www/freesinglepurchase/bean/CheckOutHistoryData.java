/*
 * Paged history response with a next flag, page number, total pages, envelope fields and a list of
 * entries. Each entry holds a channel, status, withdraw time and amount. Both the outer type and
 * the static nested ListObjectBean override toString, so printing the outer object prints every
 * entry too.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;
import java.util.List;

public class CheckOutHistoryData implements Serializable {

    /**
     * next : false
     * pageNum : 1
     * totalPages : 1
     * time :
     * bizSucc : true
     * errCode : 00
     * errMsg : 操作成功
     * listObject : [{"channel":"WECHAT","status":"INIT","withdrawTime":"2018-05-17","amount":1}]
     */

    public boolean next;
    public int pageNum;
    public int totalPages;
    public String time;
    public boolean bizSucc;
    public String errCode;
    public String errMsg;
    public List<ListObjectBean> listObject;

    @Override
    public String toString() {
        // listObject goes through List.toString, which calls ListObjectBean.toString for each
        // entry, e.g. [ListObjectBean{channel='WECHAT', ...}]. A null list prints as
        // listObject=null.
        return "CheckOutHistoryData{" +
                "next=" + next +
                ", pageNum=" + pageNum +
                ", totalPages=" + totalPages +
                ", time='" + time + '\'' +
                ", bizSucc=" + bizSucc +
                ", errCode='" + errCode + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", listObject=" + listObject +
                '}';
    }

    public static class ListObjectBean {
        /**
         * channel : WECHAT
         * status : INIT
         * withdrawTime : 2018-05-17
         * amount : 1.0
         */

        public String channel;
        public String status;
        public String withdrawTime;
        /**
         * A double field, so the sample JSON amount 1 is held as 1.0 and toString prints
         * amount=1.0.
         */
        public double amount;

        @Override
        public String toString() {
            return "ListObjectBean{" +
                    "channel='" + channel + '\'' +
                    ", status='" + status + '\'' +
                    ", withdrawTime='" + withdrawTime + '\'' +
                    ", amount=" + amount +
                    '}';
        }
    }
}
