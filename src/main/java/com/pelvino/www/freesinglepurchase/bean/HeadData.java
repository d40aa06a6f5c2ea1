/*
 * Response envelope of bizSucc, error details, time and obj. obj is an inner holder whose thirteen
 * fields, including ratings and the image field, are all Strings.
 */
package com.pelvino.www.freesinglepurchase.bean;

public class HeadData {

    /**
     * A String here, where most envelopes in this package use a boolean, so success checks must
     * compare text.
     */
    public String bizSucc;
    public String errCode;
    public String errMsg;
    public String time;
    public HeadList obj;

    public class HeadList {
        public String logisticsService;
        public String serviceAttitude;
        public String cell;
        public String orderNo;
        public String goodNo;
        public String descriptionMatch;
        public String imgUrl;
        public String evaluateImgs;
        public String evaluateNo;
        public String gmtCreate;
        public String gmtModified;
        public String goodAttrName;
        public String memo;
    }
}
