/*
 * Holds one page of sign-in records in public fields next and listObject. Each record exposes only
 * a goods name and its currentSgin count through getters.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.util.List;

/**
 * Reply of querySignInLogs.do: one page of sign-in records.
 */
public class SignInDetailData {

    public boolean next;
    public List<ListObjectBean> listObject;

    public static class ListObjectBean {
        private String goodsName;
        private int currentSgin;

        public String getGoodsName() {
            return goodsName;
        }

        public int getCurrentSgin() {
            return currentSgin;
        }
    }
}
