/*
 * Describes a cart page: merchant groups in validList and invalidList, each ValidListBean holding
 * its CartGoodsBean goods, plus paging and response fields. Groups and goods each carry isChecked
 * and isEditing flags. Nothing here links a group's flags to its goods' flags, so keeping them in
 * step falls to the callers.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;
import java.util.List;

public class ShopCarData implements Serializable {

    @Override
    public String toString() {
        // Prints the paging and response fields and both lists, using ValidListBean.toString for
        // each group.
        return "ShopCarData{" +
                "totalPages=" + totalPages +
                ", pageNum=" + pageNum +
                ", invalidList=" + invalidList +
                ", next=" + next +
                ", time='" + time + '\'' +
                ", bizSucc=" + bizSucc +
                ", errCode='" + errCode + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", validList=" + validList +
                '}';
    }


    public int totalPages;
    public int pageNum;
    /**
     * invalidList uses the same ValidListBean type as validList; InvalidListData below is not the
     * type of any field.
     */
    public List<ValidListBean> invalidList;
    public boolean next;
    public String time;
    public boolean bizSucc;
    public String errCode;
    public String errMsg;
    public List<ValidListBean> validList;


    public static class ValidListBean implements Serializable {
        public String merchantNo;
        public String brandNo;
        public String brandIcon;
        public String merchantName;
        public List<CartGoodsBean> cartGoods;
        /**
         * Both flags default to false and are left out of toString, so printed groups do not show
         * selection state.
         */
        public boolean isChecked; //是否被选中，用于提交订单使用
        public boolean isEditing;//商品是否可以被选中

        @Override
        public String toString() {
            // Omits brandNo, isChecked and isEditing.
            return "ValidListBean{" +
                    "merchantNo='" + merchantNo + '\'' +
                    ", brandIcon='" + brandIcon + '\'' +
                    ", merchantName='" + merchantName + '\'' +
                    ", cartGoods=" + cartGoods +
                    '}';
        }

        /**
         * A static nested class, so instances are built without a ValidListBean. price and
         * stockPrice are doubles and perBuyLimit and stockPriceStock are ints, all 0 until set.
         */
        public static class CartGoodsBean implements Serializable {
            public String goodNo;
            public String cartNo;
            public String merchantNo;
            public String valuees;
            public int stockId;
            public String listIcon;
            public int stock;
            public boolean back;
            public String goodTitle;
            public int goodNum;
            public double price;
            public String userId;
            public String freeLimitStr;
            /**
             * A plain int; nothing here checks goodNum against it.
             */
            public int perBuyLimit;
            public double stockPrice;
            public int stockPriceStock;
            public boolean isChecked;//商品是否被选中 用于提交订单使用
            public boolean isEditing;//商品是否可以被选中

            @Override
            public String toString() {
                // Omits perBuyLimit, isChecked and isEditing, and starts with stockPriceStock and
                // stockPrice instead of declaration order.
                return "CartGoodsBean{" +
                        "stockPriceStock=" + stockPriceStock +
                        ", stockPrice=" + stockPrice +
                        ", goodNo='" + goodNo + '\'' +
                        ", cartNo='" + cartNo + '\'' +
                        ", merchantNo='" + merchantNo + '\'' +
                        ", valuees='" + valuees + '\'' +
                        ", stockId=" + stockId +
                        ", listIcon='" + listIcon + '\'' +
                        ", stock=" + stock +
                        ", back=" + back +
                        ", goodTitle='" + goodTitle + '\'' +
                        ", goodNum=" + goodNum +
                        ", price=" + price +
                        ", userId='" + userId + '\'' +
                        ", freeLimitStr='" + freeLimitStr + '\'' +
                        '}';
            }
        }
    }

    /**
     * An empty non-static inner class with no members.
     */
    public class InvalidListData {
    }
}
