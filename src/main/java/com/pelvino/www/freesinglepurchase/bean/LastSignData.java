package com.pelvino.www.freesinglepurchase.bean;

/**
 * leastSignTimes is a string, so it must be parsed before counting.
 */
public class LastSignData {

    /**
     * bizSucc : true
     * errCode : 00
     * errMsg : 操作成功
     * time :
     * leastSignTimes : 0
     */

    public boolean bizSucc;
    public String errCode;
    public String errMsg;
    public String time;
    public String leastSignTimes;
}
