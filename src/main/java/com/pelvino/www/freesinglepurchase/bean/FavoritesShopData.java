/*
 * Paged list with page number, total pages, a next flag and entries. Each entry describes a good
 * by brand, stock, amount, icons, seckill fields, a back flag, percent and collection number.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;
import java.util.List;

public class FavoritesShopData implements Serializable {

    public int pageNum;
    public List<FavoritesShopDetailData> listObject;

    /**
     * totalPages is a double while pageNum is an int, so comparing them mixes the two types.
     */
    public double totalPages;
    public boolean next;

    public class FavoritesShopDetailData {
        public String brandName;
        public String goodNo;
        public int stock;
        public String listIcon;
        public double goodAmount;
        public int seckill;
        public String seckillStatus;
        public String freeLimit;
        public String brandNo;
        public String listTitle;
        public boolean back;
        public String percent;
        public String collectionNo;
        public String iCON;
    }
}
