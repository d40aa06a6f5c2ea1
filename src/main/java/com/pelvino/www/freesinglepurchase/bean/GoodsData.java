/*
 * Item detail response: a newUser flag and obj carrying prices, stock, intro texts and collection
 * state. obj also holds a seckill summary, a brand summary, banner image URLs, price and stock
 * rows keyed by value ids, and the attribute list. Every nested class is a non-static inner class
 * bound to an enclosing instance, and every one implements Serializable. Only GoodsDetailData
 * overrides toString.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsData implements Serializable {

    public boolean newUser;
    public GoodsDetailData obj;

    /**
     * A plain holder that keeps values exactly as assigned, with no checks between related fields
     * such as stock, initStock and perBuyLimit.
     */
    public class GoodsDetailData implements Serializable {

        public String collateral;
        /**
         * initStock is a String while stock is an int, so relating the two needs parsing first.
         */
        public String initStock;
        public int stock;
        public String limitIntro;
        public String amountIntro;
        public String backAmountIntro;
        public String intro;
        public String flow;
        public String collectionNo;
        public String detilExplainImg;
        public String buyIcon;
        public String contactUs;
        public String cell;
        /**
         * backAmount, goodAmount and orderAmount are binary doubles, so a price such as 89.3 is
         * held only approximately.
         */
        public double backAmount;
        public boolean collect;
        public boolean back;
        public String detilsTiltle;
        public String freeLimit;
        public double goodAmount;
        public String goodNo;
        public String brandNo;
        public int sallNum;
        public double orderAmount;
        /**
         * isSecKill is a flag separate from the seckillVO object, and each is set on its own.
         */
        public boolean isSecKill;
        public int perBuyLimit;
        public SeckillVOData seckillVO;
        public BrandVOData brandVO;
        public List<String> bannerImgs;
        /**
         * Each row keys its price and stock by a comma-separated valueIds string, such as 72,86 in
         * the sample, rather than by a list of ids.
         */
        public List<PriceStocksData> priceStocks;
        public List<AttrAndValueesData> attrAndValuees;

        @Override
        public String toString() {
            // Prints all thirty fields. Lists use List.toString, and SeckillVOData, BrandVOData,
            // PriceStocksData and AttrAndValueesData do not override toString, so they print as
            // class name and hash code.
            return "GoodsDetailData{" +
                    "collateral='" + collateral + '\'' +
                    ", initStock='" + initStock + '\'' +
                    ", stock=" + stock +
                    ", limitIntro='" + limitIntro + '\'' +
                    ", amountIntro='" + amountIntro + '\'' +
                    ", backAmountIntro='" + backAmountIntro + '\'' +
                    ", intro='" + intro + '\'' +
                    ", flow='" + flow + '\'' +
                    ", collectionNo='" + collectionNo + '\'' +
                    ", detilExplainImg='" + detilExplainImg + '\'' +
                    ", buyIcon='" + buyIcon + '\'' +
                    ", contactUs='" + contactUs + '\'' +
                    ", cell='" + cell + '\'' +
                    ", backAmount=" + backAmount +
                    ", collect=" + collect +
                    ", back=" + back +
                    ", detilsTiltle='" + detilsTiltle + '\'' +
                    ", freeLimit='" + freeLimit + '\'' +
                    ", goodAmount=" + goodAmount +
                    ", goodNo='" + goodNo + '\'' +
                    ", brandNo='" + brandNo + '\'' +
                    ", sallNum=" + sallNum +
                    ", orderAmount=" + orderAmount +
                    ", isSecKill=" + isSecKill +
                    ", perBuyLimit=" + perBuyLimit +
                    ", bannerImgs=" + bannerImgs +
                    ", priceStocks=" + priceStocks +
                    ", seckillVO=" + seckillVO +
                    ", brandVO=" + brandVO +
                    ", attrAndValuees=" + attrAndValuees +
                    '}';
        }

        /**
         * price is a String, e.g. 89.3, while stock is an int, e.g. 7, so price needs parsing
         * before any arithmetic.
         */
        public class PriceStocksData implements Serializable {
            /**
             * price : 89.3
             * stockId : 248
             * valueIds : 72,86
             * stock : 7
             */

            public String price;
            public int stockId;
            public String valueIds;
            public int stock;
        }

        /**
         * All six fields, including lastSeconds, are Strings, so any time arithmetic needs parsing
         * first.
         */
        public class SeckillVOData implements Serializable {
            /**
             * status : INIT
             * seckillNo :
             * endTime : 00:00:00
             * lastSeconds : -2
             * seckillName : 同款秒杀
             * startTime : 00:00:00
             */

            public String status;
            public String seckillNo;
            public String endTime;
            public String lastSeconds;
            public String seckillName;
            public String startTime;
        }

        /**
         * goodsCount is a String while viewCount and id are ints. collect and collectionNo repeat
         * the pair of the same names on the detail class.
         */
        public class BrandVOData implements Serializable {
            public String brandName;
            public String brandNo;
            public boolean collect;
            public String collectionNo;
            public String qualification;
            public String companyName;
            public String goodsCount;
            public String img;
            public String longTitle;
            public int id;
            public String merchantImg;
            public String status;
            public String title;
            public int viewCount;
        }
    }
}
