/*
 * Collects the server's base address and the relative endpoint paths of its HTTP API as string
 * constants, one for each server action such as login, cart, order, payment, message and
 * withdrawal calls. Interface fields are implicitly public, static and final, so callers read them
 * as compile-time constants without needing an instance. A full address is formed by putting IP in
 * front of a path. A few paths end in a question mark so that query parameters can follow them
 * directly.
 */
package com.pelvino.www.freesinglepurchase.request;

/**
 * Holds only constants and declares no methods, so adding an endpoint means adding one more string
 * here. Constant values are inlined into the classes that use them, so a changed value takes
 * effect only where those classes are recompiled.
 */
public interface RequestUrl {
	/**
	 * Base URL over HTTPS with a fixed port and context path. It ends with a slash and no endpoint
	 * path starts with one, so IP + REGISTER gives exactly one separator, ending in
	 * freefront/register.do. Paths with a subfolder, such as cart/cartList.do, follow the same
	 * rule.
	 */
	String IP = "https://203.0.113.10:8098/freefront/";

    //注册
    String REGISTER = "register.do";
    // 短信验证码
    String SEND_VERIFY_CODE = "sendVerifyCode.do";
    // 注册时短信验证码
    String REGISTERVERIFYCODE = "registerVerifyCode.do";
    // 登录
    String POST_LOGIN_SIGN = "userLogin.do";
    // 签到
    String SIGN_IN = "signIn.do";
    // 设置登录密码
    String POST_LOGIN_PWD_SET = "loginPwdSet.do";
    // 设置支付密码
    String POST_PAY_PWD = "payPwdSet.do";
    // 推荐更多商品
    String POST_RECOMMEND_ORDER = "cart/cartRecList.do";
    // 购物车列表
    String POST_CAR_ORDER = "cart/cartList.do";
    // 订单详情
    String ORDER_DETAIL = "orderDetail.do";
    // 商品详情
    String GOODS_DETAIL = "goodsDetail.do";
    // 新增购物车
    String ADDCART = "cart/addCart.do";
    // 删除购物车商品
    String DELETECARTS = "cart/deleteCarts.do";

    // 每日签到列表
    String GET_LIST = "getList.do";
    // 商品列表
    String GOOD_LIST = "goodsList.do";
    // 免费申领分页数据
    String GET_FREE_ORDER_LIST = "freeList.do?";
    // 申领特殊商品
    String ORDER_DETAIL_APPLY = "freeGoodsDetail.do";
    // 提交特殊商品申领
    String POST_FREE_APPLY = "submitAplly.do?";

    //添加到购物车
    String ADDCARTORDER="cartAddOrder.do";
    //获取banner
    String BANNER="banner.do";
    //获取二级分类
    String CATLIST="cat/catList.do";
    //获取用户的支付账户
    String GET_PAY_ACCOUNT = "getPayAccount.do";
    //创建订单 （接口）
    String CREATE_ORDER = "createOrder.do";
    //查看订单详情
    String ORDER_DETAIL_BY_PLATFORM = "queryOrderDetailByOrderNo.do";
    //免费申领
    String GET_FREE_APPLY = "freeAplly.do?";
    //清除购物车失效商品
    String CLEARINVALID= "cart/clearInvalidCartList.do";
    //支付宝支付
    String PAYBYALI= "payByAli.do";
    //微信支付
    String PAYBYWEIXIN= "payByWeixin.do";
    //余额支付
    String PAYBYBALANCE= "payByBalance.do";
    //余额验证支付密码
    String VERIFYPAYPWD= "verifyPayPwd.do";
    //支付宝充值
    String CHECK_IN_ALI_PAY = "depositByAlipay.do";
    //微信充值
    String CHECK_IN_WECHART_PAY = "depositByWeixin.do";
    //常见问题分类
    String FEEDBACKTYPE = "queryConfig.do";
    //用户提交意见反馈
    String SUGGESTION = "feedBack.do";
    //标签商品列表
    String CAT_GOOD_LIST = "catGoodsList.do";
    //添加用户头像
    String PHOTO_UP_LOAD = "photoUpload.do";
    //获取用户头像
    String GET_HEAD_IMAGE = "userImgUrl.do";
    //判断用户是否是今日首次登陆
     String LAST_SIGN_TIME = "leastSignTimes.do";
    //用户修改头像
    String SET_HEAD_ICON = "userImgSave.do";
    //获取推荐品牌列表
    String RECBRAND = "brand/recBrand.do";
    //获取品牌商品列表
    String BRANDGOODSLIST = "brand/brandGoodsList.do";

    //获取热搜
    String GET_HOT_KEYWORD = "hotSearch.do";
    //搜索品牌
    String GET_SEARCH_BRANK = "searchBrands.do";
    //搜索商品
    String GET_SEARCH_ORDER = "searchGoods.do";

    //消息状态
    String MSG_STATUS = "msgStatus.do";
    //app banner商品列表
    String BANNER_GOODS_LIST = "bannerGoodsList.do";

    //获取商城消息
    String QUERY_MALL_MSG = "queryMallMsgList.do";

    //记录消息
    String READ_MSG_ORDER_NUM = "recordMsg.do";
    //读取消息
    String READ_MSG = "readMsg.do";
    /**
     * Order list path. Like GET_FREE_ORDER_LIST, GET_FREE_APPLY, POST_FREE_APPLY and
     * GET_UN_EVALUATE_ORDER_LIST, it already ends with a question mark. Appending page=1 therefore
     * yields orderList.do?page=1, while appending another question mark would produce a malformed
     * query.
     */
    String GET_ORDER_LIST = "orderList.do?";
    //生成评论
    String CREATE_EVALUATE = "createEvalaute.do";
    //显示评论
    String SHOW_EVALUATE = "showEvaluate.do";
    //显示未评论列表
    String GET_UN_EVALUATE_ORDER_LIST = "unEvaluatedList.do?";
    //显示未评论订单详情
    String ORDER_DETAIL_UNEVALUATE = "evaluateGoodsDetail.do";
    //完成订单状态
    String COMPLETE_ORDER = "completeOrder.do";
    //修改默认地址
     String SETDEFALTADDR = "setDefaltAddr.do";
    //查询签到
    String QUERY_SIGN_IN_LOGS = "querySignInLogs.do";
     //忘记支付密码
    String FORGETPAYPWD="forgetPayPwd.do";
    //品牌收藏列表
    String BRANDCOLLECTIONLIST="brandCollectionList.do";
      //查询特卖商品列表
    String ACTIVE_GOODS_LIST="activeGoodsList.do";
    // 设置昵称
    String SETNICKNAME="setNickname.do";
    //获取商家信息
    String GETMERCHANT="merchant/getMerchant.do";
    //取消订单
    String CANCEL_ORDER="cancelOrder.do";
    //确认收货
    String CONFIRMRECEIPT="confirmReceipt.do";
    //提现记录
    String CHECK_OUT_MONEY_HISTORY="withdrawList.do";
    //提交申请提现
    String APPLY_WITH_DRAW="applyWithdraw.do";
    //可提现余额和标准
    String APPLY_WITH_DRAW_BEFORE="preWithdraw.do";

    //保存商铺信息
    String SAVEMERCHANT="merchant/saveMerchant.do";
    //根据秒杀时间获取秒杀列表
    String SECKILLLIST="seckill/seckillList.do";
    //根据秒杀时间获取秒杀商品
    String  SECKILLGOODSLIST="seckill/seckillGoodsList.do";
    //查询订单物流信息
    String QUERY_EXPRESS="queryExpress.do";
    //用户收藏
    String ADDCOLLECTION="addCollection.do";
    //删除用户收藏
    String DELCOLLECTION="delCollection.do";
    //查询用户收藏列表
    String COLLECTION_LIST="collectionList.do";
    //添加品牌收藏
    String ADDBrandCOLLECTION="addBrandCollection.do";
    //账户中心
    String USER_ACCOUNT="accountCenter.do";
    //账户流水列表
    String USER_ACCOUNT_FLOW_WATER="accountFlowList.do";
    //充值列表
    String DEPOSITLIST="depositList.do";
    //收货地址列表
    String POST_ADDRESS_LIST="addressList.do";
    //编辑地址
    String POST_ADDRESS_EDIT="addressSave.do";
    //删除地址
    String POST_ADDRESS_DELETE="addressDel.do";
    //保存支付账户信息
    String ADD_ACCOUNT="payAccountSave.do";
    //推荐弹窗商品
    String REC_DIALOG_GOODS ="recDialogGoods.do";
    //支付宝支付回调
    String PAYBYALI_CALLBACK="alipayCallBack.do";
    //活动数据
    String ACTIVEINFO = "activeInfo.do";

}
