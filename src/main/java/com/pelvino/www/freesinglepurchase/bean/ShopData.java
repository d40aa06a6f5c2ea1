/*
 * Describes a shop page: a BrandVOData brand record, banner and activity lists, the shop's
 * ShopDetailData goods with a next flag for further pages, and collection fields. All four nested
 * types are non-static inner classes, so each instance needs an enclosing ShopData to be created.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;
import java.util.List;

public class ShopData implements Serializable{

    public String activeTitle;
    public String collectionNo;
    /**
     * BrandVOData also has collect and collectionNo; the two sets are separate fields, and nothing
     * keeps them equal.
     */
    public boolean collect;
    public boolean next;
    public List<ShopDetailData> listObject;
    public List<ActiveInfoData> activeInfoVOList;
    public BrandVOData brandVO;
    public List<BannerVOsData> bannerVOs;



    public class BrandVOData implements Serializable{
        public String collectionNo;
        public String brandNo;
        public String brandName;
        public String longTitle;
        public String title;
        public String img;
        public String companyName;
        public String qualification;
        public String status;
        public String merchantImg;
        /**
         * goodsCount is a String, while viewCount and id are ints.
         */
        public String goodsCount;
        public boolean collect;
        public int id;
        public int viewCount;
    }

    public class BannerVOsData implements Serializable{
        public String activePoster;
    }

    public class ActiveInfoData implements Serializable{
        public String activeTitle;
        public String activePoster;
        public int id;
    }


    public class ShopDetailData implements Serializable{
        public String percent;
        public String percent2;
        /**
         * lastSeconds, startTime and endTime are Strings, so any countdown needs parsing by the
         * caller.
         */
        public String lastSeconds;
        public String seckillNo;
        public String goodNo;
        public String startTime;
        public String endTime;
        public String seckillName;
        public String listIcon;
        public int stock;
        public String freeLimit;
        public double goodAmount;
        public boolean back;
        public String listTitle;
        public String status;

        @Override
        public String toString() {
            // Prints eight of the fifteen fields; lastSeconds, seckillNo, startTime, endTime,
            // seckillName, back and status are left out.
            return "ShopDetailData{" +
                    "freeLimit='" + freeLimit + '\'' +
                    ", goodAmount=" + goodAmount +
                    ", goodNo='" + goodNo + '\'' +
                    ", listIcon='" + listIcon + '\'' +
                    ", percent='" + percent + '\'' +
                    ", percent2='" + percent2 + '\'' +
                    ", listTitle='" + listTitle + '\'' +
                    ", stock=" + stock +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Prints only activeTitle, listObject and next; the brand, banner, activity and collection
        // fields are left out.
        return "ShopData{" +
                "activeTitle='" + activeTitle + '\'' +
                ", listObject=" + listObject +
                ", next=" + next +
                '}';
    }
}
