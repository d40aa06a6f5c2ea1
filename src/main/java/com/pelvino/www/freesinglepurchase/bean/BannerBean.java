/*
 * Holds a title and a list of banners, each with a number, a content URL and an image URL.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.util.List;

public class BannerBean {

    public String activeTitle;
    public List<Banner> listObject;

    public class Banner {
        public String activeNo;
        public String contentUrl;
        public String imageUrl;
    }
}
