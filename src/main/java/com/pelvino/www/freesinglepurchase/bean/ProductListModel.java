/*
 * Holds one page of a product list: the paging fields next, pageNum and totalPages, plus that
 * page's ListObjectItem entries.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.util.List;

public class ProductListModel {

    public boolean next;
    public int pageNum;
    public int totalPages;
    public List<ListObjectItem> listObject;



    /**
     * A static nested class, so items are created without a ProductListModel. Almost every field,
     * amounts, rates and percents included, is a String, so any arithmetic needs parsing first.
     */
    public static class ListObjectItem{

        public String code;
        public String name;

        /**
         * 可能的值有{未开始：1，进行中：2，已结束：3}
         */
        public String saleState;
        public String totalAmount;
        public String minAmount;
        public String periodUnit;
        public String recRepayDate;
        public String raiseRate;
        public String prodType;
        public String percent;
        public String percentInt;
        public String nhsyInt;
        public String nhsy;
        public String avaiableAmount;
        /**
         * 是否加息
         */
        public boolean raise;
        public String period;
        public String ntype;
        public String tip;
        public String tipColor;
        public String tipImageColor;
        public String amountText;
        public String dateText;

        /**
         * 活动文案 首变色
         */
        public String activityText;
        /**
         * 活动文案变色色号
         */
        public String activityTextColor;
    }
}
