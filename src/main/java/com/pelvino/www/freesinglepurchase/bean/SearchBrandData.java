/*
 * Holds one page of brand search results. Each ListObjectBean brand carries its own list of
 * BrandGoodsBean goods.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;
import java.util.List;

public class SearchBrandData implements Serializable {

    public int totalPages;
    public int pageNum;
    public boolean next;
    public String time;
    public String errMsg;
    public String errCode;
    public boolean bizSucc;

    public List<ListObjectBean> listObject;

    /**
     * Nesting is two levels deep and static, so a brand's goods are reached through brandGoods on
     * each entry.
     */
    public static class ListObjectBean implements Serializable {
        public int id;
        public String brandNo;
        public String brandName;
        public String status;
        /**
         * collectNum is a String while viewCount is an int.
         */
        public String collectNum;
        public String icon;
        public int viewCount;

        public List<BrandGoodsBean> brandGoods;

        public static class BrandGoodsBean implements Serializable {
            public String goodsNo;
            public String goodsName;
            public String status;
            /**
             * goodsAmount is a String here, so sorting or summing needs parsing.
             */
            public String goodsAmount;
            public String icon;
            public int id;
        }
    }
}
