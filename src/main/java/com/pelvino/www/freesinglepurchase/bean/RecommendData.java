/*
 * Holds one page of recommended goods: paging fields, response time, error message and code, a
 * success flag and the page's ListObjectBean entries. toString nests each entry's own toString, so
 * a full page prints as one string.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;
import java.util.List;

public class RecommendData implements Serializable {

    public int totalPages;
    public int pageNum;
    public boolean next;
    public String time;
    public String errMsg;
    public String errCode;
    public boolean bizSucc;

    /**
     * May be null when unset. toString then prints null rather than failing, because string
     * concatenation renders null as text.
     */
    public List<ListObjectBean> listObject;


    @Override
    public String toString() {
        return "RecommendData{" +
                "totalPages=" + totalPages +
                ", pageNum=" + pageNum +
                ", next=" + next +
                ", time='" + time + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", errCode='" + errCode + '\'' +
                ", bizSucc=" + bizSucc +
                ", listObject=" + listObject +
                '}';
    }

    /**
     * A static nested class, so entries exist without a RecommendData. Here stock and sallNum are
     * ints.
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
        /**
         * goodAmount is a double, while percent and percent2 stay Strings.
         */
        public double goodAmount;
        public String catNo;
        public boolean back;
        /**
         * 秒杀标记  0，不是秒杀，1，正在秒杀，2，秒杀即将开始
         */
        public int seckill;

        @Override
        public String toString() {
            // Covers all twelve fields in declaration order.
            return "ListObjectBean{" +
                    "percent='" + percent + '\'' +
                    ", percent2='" + percent2 + '\'' +
                    ", goodNo='" + goodNo + '\'' +
                    ", listTitle='" + listTitle + '\'' +
                    ", listIcon='" + listIcon + '\'' +
                    ", stock=" + stock +
                    ", sallNum=" + sallNum +
                    ", freeLimit='" + freeLimit + '\'' +
                    ", goodAmount=" + goodAmount +
                    ", catNo='" + catNo + '\'' +
                    ", back=" + back +
                    ", seckill=" + seckill +
                    '}';
        }
    }
}
