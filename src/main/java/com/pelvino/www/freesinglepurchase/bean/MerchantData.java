/*
 * Wraps merchantVO, a non-static inner holder of brand, company, contact, status and user number
 * strings.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;

public class MerchantData implements Serializable {

    public merchantVOData merchantVO;

    /**
     * Unlike the enclosing MerchantData, this inner class does not implement Serializable.
     */
    public class merchantVOData {
        public String status;
        public String brandNo;
        public String companyNo;
        public String contacts;
        public String advantage;
        public String brandName;
        public String tel;
        public String other;
        public String companyName;
        public String qq;
        public String userNo;
    }
}
