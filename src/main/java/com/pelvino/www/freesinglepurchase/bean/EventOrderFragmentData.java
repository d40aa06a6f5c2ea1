/*
 * Bundles a valid cart list entry, one of its cart goods, a merchant number and a message.
 */
package com.pelvino.www.freesinglepurchase.bean;

public class EventOrderFragmentData {
    public ShopCarData.ValidListBean validList ;
    public ShopCarData.ValidListBean.CartGoodsBean cartGoods ;
    public String merchantNo ;
    public String message ;
}
