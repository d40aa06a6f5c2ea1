/*
 * Models one page of the order list. listObject holds parent orders, each parent holds merchant
 * orders, and each merchant order holds its goods; next says whether another page follows.
 * OrderListItem is a separate flat row form and, unlike the nested beans, is Serializable. Its
 * statusCode is the only field in the file with a setter, so a row's status can be changed after
 * parsing; everything else is read through getters.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of orderList.do: one page of parent orders, each split into merchant orders with their
 * goods.
 */
public class OrderListModel {

    /**
     * Paging flag read through isNext(); as a primitive it is false unless something sets it.
     */
    private boolean next;
    private List<ListObjectBean> listObject;

    public List<ListObjectBean> getListObject() {
        return listObject;
    }

    public boolean isNext() {
        return next;
    }

    /**
     * One parent order.
     */
    public static class ListObjectBean {
        /**
         * Amounts here are float (amount, mchAllAmount), while OrderListItem.allOrderAmount is a
         * double, so formatting code must handle both types.
         */
        private float amount;
        private String parentNo;
        /**
         * goodsNum is held as given; nothing here sums it from the merchants' mchTotoalCount
         * values or checks that they agree.
         */
        private int goodsNum;
        private List<MerchanOrdersBean> merchanOrders;

        public float getAmount() {
            return amount;
        }

        public String getParentNo() {
            return parentNo;
        }

        public int getGoodsNum() {
            return goodsNum;
        }

        public List<MerchanOrdersBean> getMerchanOrders() {
            return merchanOrders;
        }

        /**
         * One merchant's part of the parent order.
         */
        public static class MerchanOrdersBean {
            private String brandIcon;
            private String merchantName;
            private String merchantNo;
            /**
             * status is a plain string, not an enum, so any code the reply carries is kept as is
             * and compared by text.
             */
            private String status;
            /**
             * mchAllAmount and mchTotoalCount are stored totals; the class never recomputes them
             * from orderGoods.
             */
            private float mchAllAmount;
            private int mchTotoalCount;
            private List<OrderGoods> orderGoods;

            public String getBrandIcon() {
                return brandIcon;
            }

            public String getMerchantName() {
                return merchantName;
            }

            public String getMerchantNo() {
                return merchantNo;
            }

            public String getStatus() {
                return status;
            }

            public float getMchAllAmount() {
                return mchAllAmount;
            }

            public int getMchTotoalCount() {
                return mchTotoalCount;
            }

            public List<OrderGoods> getOrderGoods() {
                return orderGoods;
            }
        }
    }

    /**
     * One order row in a flat list (AllOrdersAdapter).
     */
    public static class OrderListItem implements Serializable {
        /**
         * Because of its setter, statusCode is the one value of a row that can be changed after
         * the row is built.
         */
        private String statusCode;
        private String orderNo;
        private String listIcon;
        private String goodTitle;
        private String goodAttrNames;
        private int goodNum;
        private double allOrderAmount;
        /**
         * freeSingups and freeCurrentSingup are ints held as received; no method here compares or
         * derives them.
         */
        private int freeSingups;
        private int freeCurrentSingup;
        /**
         * evaluated is a string rather than a boolean, so it holds whatever text the reply sends.
         */
        private String evaluated;

        public String getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(String statusCode) {
            this.statusCode = statusCode;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getListIcon() {
            return listIcon;
        }

        public String getGoodTitle() {
            return goodTitle;
        }

        public String getGoodAttrNames() {
            return goodAttrNames;
        }

        public int getGoodNum() {
            return goodNum;
        }

        public double getAllOrderAmount() {
            return allOrderAmount;
        }

        public int getFreeSingups() {
            return freeSingups;
        }

        public int getFreeCurrentSingup() {
            return freeCurrentSingup;
        }

        public String getEvaluated() {
            return evaluated;
        }
    }
}
