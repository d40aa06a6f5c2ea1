package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;

/**
 * Reply to the password settings (payPwdSet.do, loginPwdSet.do, forgetPayPwd.do); callers read
 * nothing from it.
 */
public class UserBean implements Serializable {
}
