/*
 * Models a single-goods detail reply: the envelope, the merchant's phone in cell beside obj, and
 * in obj the goods, its order and merchant, the consignee, the payment and the free-order values
 * as flat fields. Unlike OrderDetailModel it has no list and no nesting below obj. All fields are
 * read-only through getters.
 */
package com.pelvino.www.freesinglepurchase.bean;

/**
 * Reply of evaluateGoodsDetail.do / freeGoodsDetail.do: one ordered goods item with its order's
 * merchant, consignee and payment; cell is the merchant's phone.
 */
public class UnEvaluateOrderDetailModel {

    private boolean bizSucc;
    private String errMsg;
    /**
     * cell sits at the top level beside bizSucc, not inside obj, so it is read from the model
     * itself rather than through getObj().
     */
    private String cell;
    /**
     * obj stays null unless filled; getObj() returns it unchecked.
     */
    private ObjBean obj;

    public boolean isBizSucc() {
        return bizSucc;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getCell() {
        return cell;
    }

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        /**
         * allAmount is a float and goodNum an int; both are held as given, not computed from each
         * other.
         */
        private float allAmount;
        private int goodNum;
        /**
         * back is a primitive boolean, so it reads false when never set.
         */
        private boolean back;
        private String brandIcon;
        private String merchantName;
        private String merchantNo;
        /**
         * payTime and orderTime stay unparsed strings; any date handling happens in the caller.
         */
        private String payTime;
        private String orderTime;
        private String payType;
        private String consignee;
        private String consigneeCell;
        private String consigneeAddress;
        /**
         * freeNo, and freeLimitStr below, are kept as strings; nothing here turns them into
         * numbers or limits.
         */
        private String freeNo;
        private String contactUs;
        private String listIcon;
        private String goodTitle;
        private String valuees;
        private String freeLimitStr;
        private String orderNo;

        public float getAllAmount() {
            return allAmount;
        }

        public int getGoodNum() {
            return goodNum;
        }

        public boolean isBack() {
            return back;
        }

        public String getBrandIcon() {
            return brandIcon;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getMerchantNo() {
            return merchantNo;
        }

        public String getPayTime() {
            return payTime;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public String getPayType() {
            return payType;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getConsigneeCell() {
            return consigneeCell;
        }

        public String getConsigneeAddress() {
            return consigneeAddress;
        }

        public String getFreeNo() {
            return freeNo;
        }

        public String getContactUs() {
            return contactUs;
        }

        public String getListIcon() {
            return listIcon;
        }

        public String getGoodTitle() {
            return goodTitle;
        }

        public String getValuees() {
            return valuees;
        }

        public String getFreeLimitStr() {
            return freeLimitStr;
        }

        public String getOrderNo() {
            return orderNo;
        }
    }
}
