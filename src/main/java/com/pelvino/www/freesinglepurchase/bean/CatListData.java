/*
 * A list of categories, each with a number, name, icon and an isSelect flag that is false until
 * set.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;
import java.util.List;

public class CatListData implements Serializable {

    public List<CatDetailData> listObject;

    public class CatDetailData implements Serializable {
        public String categoryNo;
        public String categoryName;
        public String icon;
        public boolean isSelect;
    }

}
