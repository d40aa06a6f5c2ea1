/*
 * Holds one order's display and payment data as mutable fields, read and written through
 * getter/setter pairs, with one nested OrderGoods for its goods line. Values come in only through
 * setters, and nothing here checks or derives them. Unset strings stay null and unset numbers stay
 * 0. clone returns a shallow copy that shares the nested OrderGoods, and toString renders the
 * fields as one string.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;

/**
 * Implementing Cloneable is what lets super.clone inside clone succeed; without it Object.clone
 * throws CloneNotSupportedException.
 */
public class OrderBean implements Serializable, Cloneable {

    /**
     * itemType has no logic here; as an int it stays 0 until setItemType is called.
     */
    private int itemType;

    private String parentNo; //父单号
    /**
     * A float keeps about seven significant digits. For example, setAmount(1234567.89f) stores
     * 1234567.875, which prints as 1234567.9, while OrderGoods.allAmount is a double.
     */
    private float amount;// 总价格
    /**
     * goodsNum is a String, unlike the int goodNum in OrderGoods, so counting with it needs
     * parsing by the caller.
     */
    private String goodsNum;// 所属商品数
    private String brandIcon;//品牌头像
    private String merchantName;//商家名字
    private String merchantNo;// 商家编号
    private String status;//订单状态
    /**
     * Both counters are plain ints with no bounds; their setters accept any value, negatives
     * included.
     */
    private int freeSingups;  //满减活动限制反斜线
    private int freeCurrentSingup;// 免单次数
    private String payTime;// 付款时间
    private String payType;//支付类型
    private String gmtCreate;//提交订单时间
    private String consigneeCell;// 收货人电话
    private String consigneeAddress;//收货人地址
    private String consignee;//收货人
    private String tel;//手机号
    private String freeNo;//活动编号 满减活动编号为空

    private String orderGoodsNo;//订单商品编号

    private String contactUs;//客服电话

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getParentNo() {
        return parentNo;
    }

    public void setParentNo(String parentNo) {
        this.parentNo = parentNo;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getBrandIcon() {
        return brandIcon;
    }

    public void setBrandIcon(String brandIcon) {
        this.brandIcon = brandIcon;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    /**
     * This is the only field that is neither a String nor a primitive, so clone copies the
     * reference and not the OrderGoods object.
     */
    private OrderGoods orderGoods;

    public OrderGoods getOrderGoods() {
        return orderGoods;
    }

    public void setOrderGoods(OrderGoods orderGoods) {
        this.orderGoods = orderGoods;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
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

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getFreeNo() {
        return freeNo;
    }

    public void setFreeNo(String freeNo) {
        this.freeNo = freeNo;
    }

    public String getOrderGoodsNo() {
        return orderGoodsNo;
    }

    public void setOrderGoodsNo(String orderGoodsNo) {
        this.orderGoodsNo = orderGoodsNo;
    }

    public String getContactUs() {
        return contactUs;
    }

    public void setContactUs(String contactUs) {
        this.contactUs = contactUs;
    }

    @Override
    public OrderBean clone() {
        // This fresh bean is returned only if super.clone throws. Because the class implements
        // Cloneable, that path is not taken, and the result is the field-by-field copy.
        OrderBean o = new OrderBean();
        try {
            // Object.clone copies each field: primitives by value, strings and orderGoods by
            // reference. Changing fields of getOrderGoods() on the copy therefore also changes the
            // original's.
            o = (OrderBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public String toString() {
        // Prints every field except contactUs. orderGoods appears through OrderGoods.toString, or
        // as null when it is unset.
        return "OrderBean{" +
                "itemType=" + itemType +
                ", parentNo='" + parentNo + '\'' +
                ", amount=" + amount +
                ", goodsNum='" + goodsNum + '\'' +
                ", brandIcon='" + brandIcon + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", merchantNo='" + merchantNo + '\'' +
                ", status='" + status + '\'' +
                ", freeSingups=" + freeSingups +
                ", freeCurrentSingup=" + freeCurrentSingup +
                ", payTime='" + payTime + '\'' +
                ", payType='" + payType + '\'' +
                ", gmtCreate='" + gmtCreate + '\'' +
                ", consigneeCell='" + consigneeCell + '\'' +
                ", consigneeAddress='" + consigneeAddress + '\'' +
                ", consignee='" + consignee + '\'' +
                ", tel='" + tel + '\'' +
                ", freeNo='" + freeNo + '\'' +
                ", orderGoodsNo='" + orderGoodsNo + '\'' +
                ", orderGoods=" + orderGoods +
                '}';
    }
}
