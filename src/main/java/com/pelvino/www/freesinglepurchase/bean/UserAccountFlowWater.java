/*
 * Holds a page of account flow entries, with paging fields, a balance, a withdrawal total and
 * three lists of one entry type.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;
import java.util.List;

public class UserAccountFlowWater implements Serializable{

    public double balance;
    public boolean next;
    public boolean bizSucc;
    public String errMsg;
    public String errCode;
    public String time;

    public int pageNum;
    public int totalPages;

    public double inWithdrawTotalAmount;

    /**
     * listObject, inList and outList share ListObjectBean, so the element type alone does not tell
     * which list an entry came from. Its amounts are Strings and need parsing.
     */
    public List<ListObjectBean> listObject;
    public List<ListObjectBean> inList;
    public List<ListObjectBean> outList;


    public static class ListObjectBean {

        public String balanceAfter;
        public String amount;
        public String date;
        public String type;
        public String payChannel;
        /**
         * 0,货款，1,分润，2,分期还款，3,充值，4，取现，5提现
         */
        public String direction;
    }
}
