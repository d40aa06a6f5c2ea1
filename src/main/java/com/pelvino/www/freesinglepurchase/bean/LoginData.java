/*
 * Login response with envelope fields, token, user id, real name, cert number, card and user
 * states, and flags for card binding, pay password, trade and login password.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;

public class LoginData implements Serializable {

    public boolean bindCard;
    public boolean bizSucc;
    public String errCode;
    public String errMsg;
    public String realName;
    public String certNo;
    public String cardState;
    public String time;
    public String token;
    public String userId;
    public String userState;
    public boolean payPwd;
    public boolean trade;

    public boolean loginPwd;
}
