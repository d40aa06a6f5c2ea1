/*
 * Wraps a response that holds one ObjBean goods record in obj, plus a time, an error message and
 * code, and a success flag.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;

public class RecDialogGoodsBean implements Serializable {

    public ObjBean obj;
    public String time;
    public String errMsg;
    public String errCode;
    public boolean bizSucc;

    /**
     * Static and Serializable, so it can be built and serialized on its own. stock and sallNum are
     * Strings here, while RecommendData.ListObjectBean stores the same-named fields as ints.
     */
    public static class ObjBean implements Serializable {

        public String percent;
        public String percent2;
        public String goodNo;
        public String orig;
        public String listTitle;
        public String listIcon;
        public String stock;
        public String sallNum;
        public String freeLimit;
        /**
         * goodAmount is the only numeric field; the rest, percents and stock included, are text.
         */
        public double goodAmount;
        public String catNo;
        public boolean back;
        public String seckill;



        @Override
        public String toString() {
            // Prints all thirteen ObjBean fields in declaration order.
            return "ObjBean{" +
                    "percent='" + percent + '\'' +
                    ", percent2='" + percent2 + '\'' +
                    ", goodNo='" + goodNo + '\'' +
                    ", orig='" + orig + '\'' +
                    ", listTitle='" + listTitle + '\'' +
                    ", listIcon='" + listIcon + '\'' +
                    ", stock='" + stock + '\'' +
                    ", sallNum='" + sallNum + '\'' +
                    ", freeLimit='" + freeLimit + '\'' +
                    ", goodAmount=" + goodAmount +
                    ", catNo='" + catNo + '\'' +
                    ", back=" + back +
                    ", seckill='" + seckill + '\'' +
                    '}';
        }
    }
}
