/*
 * Response envelope plus user name, cell and address, around a static nested ObjBean. The ObjBean
 * holds the withdraw handling charge, statement, available and minimum amounts, and a list of pay
 * accounts, each with type, owner, account numbers and contact fields.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;
import java.util.List;

public class CheckOutMoneyTipData implements Serializable {

    public boolean bizSucc;
    public String errCode;
    public String errMsg;
    public String userName;
    /**
     * Typed as Object, unlike the String cell on PayAccountInfoBean, so it must be checked before
     * it is used as text.
     */
    public Object cell;
    public String userAddr;
    public String time;
    public ObjBean obj;

    public static class ObjBean {
        public String withdrawHandlingCharge;
        public String withdrawStatement;
        /**
         * availableWithdrawAmount is a double, while minWithdrawAmount and withdrawHandlingCharge
         * are Strings, so comparing them means parsing the strings first.
         */
        public double availableWithdrawAmount;
        public String minWithdrawAmount;
        public List<PayAccountInfoBean> payAccountInfo;

        /**
         * Only this innermost class implements Serializable; the enclosing ObjBean does not.
         */
        public static class PayAccountInfoBean implements Serializable{
            public String type;
            public String userName;
            public Object status;
            public String payAccountNo;
            public String userId;
            public String cell;
            public String primaryNo;

            @Override
            public String toString() {
                // Prints all seven fields. status is Object and unquoted, and the rest are quoted
                // strings.
                return "PayAccountInfoBean{" +
                        "type='" + type + '\'' +
                        ", userName='" + userName + '\'' +
                        ", status=" + status +
                        ", payAccountNo='" + payAccountNo + '\'' +
                        ", userId='" + userId + '\'' +
                        ", cell='" + cell + '\'' +
                        ", primaryNo='" + primaryNo + '\'' +
                        '}';
            }
        }
    }
}
