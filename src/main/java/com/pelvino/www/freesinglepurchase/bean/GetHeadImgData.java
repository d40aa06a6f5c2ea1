/*
 * Wraps obj, a non-static inner holder of a single imgUrl string.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;

public class GetHeadImgData implements Serializable {

    public GetHeadDetailData obj;

    public class GetHeadDetailData {
        public String imgUrl;
    }
}
