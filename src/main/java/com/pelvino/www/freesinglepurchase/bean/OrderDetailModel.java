/*
 * Models an order-detail reply as the envelope (bizSucc, errMsg) plus obj, whose merchanOrders
 * list subclasses the order-list merchant order. Status, amounts and goods therefore come from
 * OrderListModel's bean, and only the detail fields live here. Because of the subclassing, these
 * merchant orders can be passed to any code written for
 * OrderListModel.ListObjectBean.MerchanOrdersBean.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.util.List;

/**
 * Reply of orderDetail.do / queryOrderDetailByOrderNo.do: the merchant orders of one order with
 * their goods, consignee and payment.
 */
public class OrderDetailModel {

    private boolean bizSucc;
    private String errMsg;
    /**
     * obj stays null unless filled, and getObj() returns it unchecked, so callers handle null
     * before reading merchanOrders.
     */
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

        /** A merchant order as orderList.do has it, with the parent's payment and consignee details. */
        public static class MerchanOrdersBean extends OrderListModel.ListObjectBean.MerchanOrdersBean {
            /**
             * None of these names repeat a field of the parent class. When Gson reads a class, it
             * fails on a field name declared twice in the hierarchy, so new fields must keep names
             * distinct from the parent's.
             */
            private String parentNo;
            private String tel;
            private String payTime;
            private String gmtCreate;
            private String payType;
            private String consignee;
            private String consigneeCell;
            private String consigneeAddress;
            private String contactUs;

            public String getParentNo() {
                return parentNo;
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
        }
    }
}
