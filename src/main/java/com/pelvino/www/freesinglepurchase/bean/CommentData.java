/*
 * Paged list with a next flag. Each entry carries three integer ratings, order, good and
 * evaluation identifiers, string timestamps, an attribute name, a memo, one image URL and a list
 * of image URLs.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;
import java.util.List;

public class CommentData implements Serializable {

    public boolean next;
    public List<CommentDetailData> listObject;

    public class CommentDetailData {

        /**
         * Ratings are plain ints and read as 0 until set.
         */
        public int logisticsService;
        public int serviceAttitude;
        public String cell;
        public String orderNo;
        public String goodNo;
        public int descriptionMatch;
        public String imgUrl;

        /**
         * A separate list from the single imgUrl string; each field is set on its own.
         */
        public List<String> evaluateImgs;
        public String evaluateNo;
        public String gmtCreate;
        public String gmtModified;
        public String goodAttrName;

        public String memo;

    }
}
