/*
 * Names order statuses as public String constants, each equal to its own name, grouped by stage:
 * query, payment, free application, receipt, and after payment.
 */
package com.pelvino.www.freesinglepurchase.bean;

public final class OrderStatus {

    /**
     * These are plain String constants, so compare stored status values with equals; text read
     * from data is a different object from these literals, and == would fail.
     */
    public static final String ALL = "ALL"; //查询全部订单

    public static final String INIT = "INIT"; //订单没有平台支付时的状态

    public static final String PAYING = "PAYING"; //订单正在支付,微信支付

    public static final String PAY_SUCCESS = "PAY_SUCCESS"; //订单支付成功

    public static final String PAY_FAIL = "PAY_FAIL"; //订单支付失败

    /**
     * 免单状态
     */

    public static final String FREE_APLLY_STAGE = "FREE_APLLY_STAGE"; //申请免单阶段

    public static final String FREE_APPLYED = "FREE_APPLYED"; //已申请


    /**
     * 给用户违约使用
     */

    public static final String SIGN_IN = "SIGN_IN"; //签收

    public static final String CONFIRM_RECEIPT = "CONFIRM_RECEIPT"; //确认收货

    public static final String UN_EVALUATE = "UN_EVALUATE"; // 未评价

    /**
     * 支付后使用
     */

    public static final String CONFIRM_FAILED = "CONFIRM_FAILED";//确认失败,待发货

    public static final String CONFIRM_SUCCESS = "CONFIRM_SUCCESS";//确认成功,待发货

    public static final String IN_DISTRIBUTION = "IN_DISTRIBUTION";//配送中

    public static final String WAIT_DELIVERY = "WAIT_DELIVERY";//待发货

    public static final String WAIT_PAY = "WAIT_PAY";//待付款


}
