/*
 * Holds a list of entries, each with a title, description, numeric id and poster. The entry class
 * is non-static and not Serializable.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;
import java.util.List;

public class CommendData implements Serializable {


    public List<CommendDetailData> listObject;

    public class CommendDetailData {

        /**
         * activeTitle : 红色星期五
         * activeDesc : 来了家先生加密疯狂疯狂
         */

        public String activeTitle;
        public String activeDesc;
        public int id;
        public String activePoster;

    }
}
