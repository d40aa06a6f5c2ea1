/*
 * Wraps an account record holding three double amounts, together with response fields and a user
 * name.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;

public class UserAccountData implements Serializable {

    public account obj;
    public boolean bizSucc;
    public String errMsg;
    public String errCode;
    public String userName;
    public String time;





    /**
     * A non-static inner class named account, so it can only be created through a UserAccountData
     * instance.
     */
    public class account{

        public double balance;
        public double freeAmount;
        public double unFreeAmount;


        @Override
        public String toString() {
            return "account{" +
                    "balance=" + balance +
                    ", freeAmount=" + freeAmount +
                    ", unFreeAmount=" + unFreeAmount +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Leaves out userName; obj prints through account.toString, or as null when unset.
        return "UserAccountData{" +
                "obj=" + obj +
                ", bizSucc=" + bizSucc +
                ", errMsg='" + errMsg + '\'' +
                ", errCode='" + errCode + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
