/*
 * Paged response whose listObject is a plain list of strings, alongside a next flag, page counts
 * and envelope fields.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 热门搜索key实体类
 */

public class HotKeyData implements Serializable {

    public boolean next;
    public int totalPages;
    public int pageNum;
    public String time;
    public String errCode;
    public String errMsg;
    public boolean bizSucc;
    public List<String> listObject;

    @Override
    public String toString() {
        // Prints all eight fields. listObject appears in List.toString form, e.g. [a, b], or as
        // null when unset, and the strings time, errCode and errMsg are quoted.
        return "HotKeyData{" +
                "next=" + next +
                ", totalPages=" + totalPages +
                ", pageNum=" + pageNum +
                ", time='" + time + '\'' +
                ", errCode='" + errCode + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", bizSucc=" + bizSucc +
                ", listObject=" + listObject +
                '}';
    }
}
