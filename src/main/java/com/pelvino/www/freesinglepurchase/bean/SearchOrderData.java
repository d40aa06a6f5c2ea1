/*
 * Holds one page of search results. It has the same paging and response fields as RecommendData,
 * and entries with the same field names and types as RecommendData.ListObjectBean, but no
 * toString.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;
import java.util.List;

public class SearchOrderData implements Serializable{

    public int totalPages;
    public int pageNum;
    public boolean next;
    public String time;
    public String errMsg;
    public String errCode;
    public boolean bizSucc;

    public List<ListObjectBean> listObject;


    /**
     * This is a separate class from RecommendData.ListObjectBean, so the two are not assignable to
     * each other.
     */
    public static class ListObjectBean implements Serializable {
        public String percent;
        public String percent2;
        public String goodNo;
        public String listTitle;
        public String listIcon;
        public int stock;
        public int sallNum;
        public String freeLimit;
        public double goodAmount;
        public String catNo;
        public boolean back;
        public int seckill;
    }
}
