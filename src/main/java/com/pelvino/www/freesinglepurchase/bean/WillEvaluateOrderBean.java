/*
 * A plain data holder for one page of a paged list response: status fields (bizSucc, errCode,
 * errMsg, time), paging fields (totalPages, pageNum, next) and a list of ListObjectBean entries,
 * one per row. Nothing is computed or checked here. Each getter returns the field as last set, and
 * an unset field keeps Java's default of false, 0, 0f or null. That means listObject may be null
 * rather than an empty list.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.util.List;

public class WillEvaluateOrderBean {

    private boolean bizSucc;
    private String errCode;
    private String errMsg;
    private String time;
    private int totalPages;
    private int pageNum;
    /**
     * True when a further page can be asked for. Together with pageNum and totalPages it places
     * this page in the whole list, but no code here keeps the three consistent with each other.
     */
    private boolean next;

    /**
     * One entry per row of the page. It stays null until set, so callers must check for null as
     * well as for an empty list.
     */
    private List<ListObjectBean> listObject;
    private boolean signToday;

    public boolean isSignToday() {
        return signToday;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public boolean isNext() {
        return next;
    }

    public void setNext(boolean next) {
        this.next = next;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isBizSucc() {
        return bizSucc;
    }

    public void setBizSucc(boolean bizSucc) {
        this.bizSucc = bizSucc;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public List<ListObjectBean> getListObject() {
        return listObject;
    }

    public void setListObject(List<ListObjectBean> listObject) {
        this.listObject = listObject;
    }

    /**
     * Fields of one row. Being a static nested class, its instances need no enclosing
     * WillEvaluateOrderBean and can be created on their own.
     */
    public static class ListObjectBean {
        /**
         * Kept as a float, so a decimal amount such as 0.1 is held as the nearest binary value,
         * and sums of several amounts can drift in the last digits.
         */
        private float allAmount;
        /**
         * Held as text, unlike the int counters below, so no arithmetic or range rule applies to
         * it here.
         */
        private String goodNum;
        private String goodTitle;
        /**
         * A plain int with no bounds check. Nothing here ties it to freeCurrentSingup, so a caller
         * comparing the two must not assume which is larger.
         */
        private int freeSingups;

        private String brandIcon;
        private String freeNo;
        private String freeLimitStr;
        private String status;
        private String merchantName;
        private String orderGoodsNo;
        private int freeCurrentSingup;
        private String userId;
        private String goodNo;

        public String getGoodNo() {
            return goodNo;
        }

        public void setGoodNo(String goodNo) {
            this.goodNo = goodNo;
        }

        private String merchantNo;

        public String getMerchantNo() {
            return merchantNo;
        }

        public void setMerchantNo(String merchantNo) {
            this.merchantNo = merchantNo;
        }

        public String getValuees() {
            return valuees;
        }

        public void setValuees(String valuees) {
            this.valuees = valuees;
        }

        /**
         * The accessors above use this field before its declaration, which Java allows because
         * instance fields are visible throughout the class body.
         */
        private String valuees ;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        private String orderNo;
        private String listIcon;
        /**
         * Reads false when never set.
         */
        private boolean back;

        public String getListIcon() {
            return listIcon;
        }

        public void setListIcon(String listIcon) {
            this.listIcon = listIcon;
        }

        public boolean isBack() {
            return back;
        }

        public void setBack(boolean back) {
            this.back = back;
        }

        public String getParentNo() {
            return parentNo;
        }

        public void setParentNo(String parentNo) {
            this.parentNo = parentNo;
        }

        private String parentNo;
        public String getGoodTitle() {
            return goodTitle;
        }

        public void setGoodTitle(String goodTitle) {
            this.goodTitle = goodTitle;
        }

        public String getGoodNum() {
            return goodNum;
        }

        public void setGoodNum(String goodNum) {
            this.goodNum = goodNum;
        }

        public float getAllAmount() {
            return allAmount;
        }

        public void setAllAmount(float allAmount) {
            this.allAmount = allAmount;
        }

        public String getBrandIcon() {
            return brandIcon;
        }

        public void setBrandIcon(String brandIcon) {
            this.brandIcon = brandIcon;
        }

        public String getFreeNo() {
            return freeNo;
        }

        public void setFreeNo(String freeNo) {
            this.freeNo = freeNo;
        }

        public String getFreeLimitStr() {
            return freeLimitStr;
        }

        public void setFreeLimitStr(String freeLimitStr) {
            this.freeLimitStr = freeLimitStr;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        public String getOrderGoodsNo() {
            return orderGoodsNo;
        }

        public void setOrderGoodsNo(String orderGoodsNo) {
            this.orderGoodsNo = orderGoodsNo;
        }

        public int getFreeSingups() {
            return freeSingups;
        }

        public void setFreeSingups(int freeSingups) {
            this.freeSingups = freeSingups;
        }

        public int getFreeCurrentSingup() {
            return freeCurrentSingup;
        }

        public void setFreeCurrentSingup(int freeCurrentSingup) {
            this.freeCurrentSingup = freeCurrentSingup;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
