/*
 * Holds one merchant's part of an order: a goods list, status, consignee details, parent order
 * number, string timestamps, pay type, merchant totals and a message. Every one of the seventeen
 * fields is public and also has a plain getter and setter, so reading or writing either way has
 * the same effect. toString dumps all seventeen fields, and orderGoods is printed through
 * List.toString.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;
import java.util.List;

public class MerchanOrdersList implements Serializable {
    
    /**
     * Held by reference. The getter returns and the setter stores the same list object without
     * copying, so later changes to that list show through here.
     */
    public List<OrderGoods> orderGoods;
    public String status;
    public String merchantName;
    public String consigneeCell;
    public String consigneeAddress;
    public String parentNo;
    /**
     * gmtCreate and payTime stay as raw strings, and no parsing or formatting happens in this
     * class.
     */
    public String gmtCreate;
    public String merchantNo;
    public String payTime;
    public String buyerMemo;
    public String consignee;
    public String payType;
    public String brandIcon;
    public String tel;
    /**
     * Stored values, not computed from orderGoods, so they can disagree with the list when only
     * one side is updated. As doubles, totals such as 0.1 plus 0.2 come out as
     * 0.30000000000000004.
     */
    public double mchAllAmount;
    public int mchTotoalCount;
    public String message;

    public List<OrderGoods> getOrderGoods() {
        return orderGoods;
    }

    public void setOrderGoods(List<OrderGoods> orderGoods) {
        this.orderGoods = orderGoods;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Like every setter here, it assigns without validation, so null or empty values are kept as
     * given.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getConsigneeCell() {
        return consigneeCell;
    }

    public void setConsigneeCell(String consigneeCell) {
        this.consigneeCell = consigneeCell;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
    }

    public String getParentNo() {
        return parentNo;
    }

    public void setParentNo(String parentNo) {
        this.parentNo = parentNo;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getBuyerMemo() {
        return buyerMemo;
    }

    public void setBuyerMemo(String buyerMemo) {
        this.buyerMemo = buyerMemo;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getBrandIcon() {
        return brandIcon;
    }

    public void setBrandIcon(String brandIcon) {
        this.brandIcon = brandIcon;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public double getMchAllAmount() {
        return mchAllAmount;
    }

    public void setMchAllAmount(double mchAllAmount) {
        this.mchAllAmount = mchAllAmount;
    }

    public int getMchTotoalCount() {
        return mchTotoalCount;
    }

    public void setMchTotoalCount(int mchTotoalCount) {
        this.mchTotoalCount = mchTotoalCount;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // String fields are quoted and the two numeric fields are not. For example, mchAllAmount
        // 12.5 prints as mchAllAmount=12.5, and a null status prints as status='null'.
        return "MerchanOrdersList{" +
                "orderGoods=" + orderGoods +
                ", status='" + status + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", consigneeCell='" + consigneeCell + '\'' +
                ", consigneeAddress='" + consigneeAddress + '\'' +
                ", parentNo='" + parentNo + '\'' +
                ", gmtCreate='" + gmtCreate + '\'' +
                ", merchantNo='" + merchantNo + '\'' +
                ", payTime='" + payTime + '\'' +
                ", buyerMemo='" + buyerMemo + '\'' +
                ", consignee='" + consignee + '\'' +
                ", payType='" + payType + '\'' +
                ", brandIcon='" + brandIcon + '\'' +
                ", tel='" + tel + '\'' +
                ", mchAllAmount=" + mchAllAmount +
                ", mchTotoalCount=" + mchTotoalCount +
                ", message='" + message + '\'' +
                '}';
    }
}
