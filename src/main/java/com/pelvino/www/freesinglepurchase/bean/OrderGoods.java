/*
 * Describes one ordered goods line: title, quantity, total amount, stock, the owning order and
 * merchant numbers, and a status. Every field is public and also has a getter/setter pair, so
 * direct field access and the accessors read and write the same storage. OrderBean holds one
 * instance and SkuData holds a list of them.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;

public class OrderGoods implements Serializable {

    /**
     * Defaults to false; isBack follows the JavaBean is-prefix rule for boolean getters.
     */
    public boolean back;
    public String goodTitle;
    public int goodNum;
    /**
     * allAmount is a double while OrderBean.amount is a float, so the same price can print with
     * different digits in the two beans.
     */
    public double allAmount;
    /**
     * OrderBean has its own orderGoodsNo field; the two are separate, and nothing here keeps them
     * equal.
     */
    public String orderGoodsNo;
    public String goodNo;
    public String valuees;
    public String freeLimitStr;
    public String listIcon;
    /**
     * An int that stays 0 until set, so 0 alone does not tell an empty stock from a missing value.
     */
    public int stock;
    public String orderNo;
    public String merchantNo;
    public String userId;
    /**
     * Any string is accepted; nothing here ties it to the OrderStatus constants.
     */
    public String status;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFreeLimitStr() {
        return freeLimitStr;
    }

    public void setFreeLimitStr(String freeLimitStr) {
        this.freeLimitStr = freeLimitStr;
    }

    public String getGoodNo() {
        return goodNo;
    }

    public void setGoodNo(String goodNo) {
        this.goodNo = goodNo;
    }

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

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getListIcon() {
        return listIcon;
    }

    public void setListIcon(String listIcon) {
        this.listIcon = listIcon;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public boolean isBack() {
        return back;
    }

    public void setBack(boolean back) {
        this.back = back;
    }

    public String getGoodTitle() {
        return goodTitle;
    }

    public void setGoodTitle(String goodTitle) {
        this.goodTitle = goodTitle;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(int goodNum) {
        this.goodNum = goodNum;
    }

    public double getAllAmount() {
        return allAmount;
    }

    public void setAllAmount(double allAmount) {
        this.allAmount = allAmount;
    }

    public String getOrderGoodsNo() {
        return orderGoodsNo;
    }

    public void setOrderGoodsNo(String orderGoodsNo) {
        this.orderGoodsNo = orderGoodsNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Lists every field except status, in a different order from the declarations.
        return "OrderGoods{" +
                "userId='" + userId + '\'' +
                ", freeLimitStr='" + freeLimitStr + '\'' +
                ", goodNo='" + goodNo + '\'' +
                ", merchantNo='" + merchantNo + '\'' +
                ", valuees='" + valuees + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", listIcon='" + listIcon + '\'' +
                ", stock=" + stock +
                ", back=" + back +
                ", goodTitle='" + goodTitle + '\'' +
                ", goodNum=" + goodNum +
                ", allAmount=" + allAmount +
                ", orderGoodsNo='" + orderGoodsNo + '\'' +
                '}';
    }
}
