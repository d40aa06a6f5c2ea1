package com.pelvino.www.freesinglepurchase.bean;

import java.util.List;

/**
 * Reply of orderDetail.do / queryOrderDetailByOrderNo.do: the merchant orders of one order with
 * their goods, consignee and payment.
 */
public class OrderDetailModel {

    private boolean bizSucc;
    private String errMsg;
    private ObjBean obj;

    public boolean isBizSucc() {
        return bizSucc;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private List<MerchanOrdersBean> merchanOrders;

        public List<MerchanOrdersBean> getMerchanOrders() {
            return merchanOrders;
        }

        public static class MerchanOrdersBean {
            private String parentNo;
            private String brandIcon;
            private String merchantName;
            private String merchantNo;
            private String status;
            private float mchAllAmount;
            private int mchTotoalCount;
            private String tel;
            private String payTime;
            private String gmtCreate;
            private String payType;
            private String consignee;
            private String consigneeCell;
            private String consigneeAddress;
            private String contactUs;
            private List<OrderGoods> orderGoods;

            public String getParentNo() {
                return parentNo;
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

            public String getStatus() {
                return status;
            }

            public float getMchAllAmount() {
                return mchAllAmount;
            }

            public int getMchTotoalCount() {
                return mchTotoalCount;
            }

            public String getTel() {
                return tel;
            }

            public String getPayTime() {
                return payTime;
            }

            public String getGmtCreate() {
                return gmtCreate;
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

            public String getContactUs() {
                return contactUs;
            }

            public List<OrderGoods> getOrderGoods() {
                return orderGoods;
            }
        }
    }
}
