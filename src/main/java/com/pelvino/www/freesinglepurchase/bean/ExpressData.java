/*
 * Models one shipment: carrier name and number, status, the consignee's name, phone and address,
 * and a list of tracking steps. Fields are private, have getters only and are set by no code in
 * the class, so they can only be filled by reflective parsing such as Gson.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.util.List;

/**
 * Reply of queryExpress.do: the shipment of an order and its tracking steps (obj).
 */
public class ExpressData {

    private String expressNu;
    private String expressName;
    private String status;
    private String consignee;
    private String consigneeCell;
    private String consigneeAddress;
    private List<String> listIcons;
    /**
     * Each ObjBean keeps context, date and expressTime as raw strings; nothing here parses, sorts
     * or checks the steps.
     */
    private List<ObjBean> obj;

    public String getExpressNu() {
        return expressNu;
    }

    public String getExpressName() {
        return expressName;
    }

    public String getStatus() {
        return status;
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

    public List<String> getListIcons() {
        return listIcons;
    }

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String context;
        private String date;
        private String expressTime;

        public String getContext() {
            return context;
        }

        public String getDate() {
            return date;
        }

        public String getExpressTime() {
            return expressTime;
        }
    }
}
