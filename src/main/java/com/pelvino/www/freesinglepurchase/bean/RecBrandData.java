/*
 * Holds a list of RecBrandDetailData brand entries and a next flag for further pages.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;
import java.util.List;

public class RecBrandData implements Serializable{

    public boolean next;

    public List<RecBrandDetailData> listObject;


    /**
     * A non-static inner class, so each instance is tied to an enclosing RecBrandData.
     */
    public class RecBrandDetailData{
        public String brandName;
        public String brandNo;
        public int viewCount;
        public String img;
        public String title;
    }


}
