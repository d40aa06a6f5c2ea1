/*
 * Holds the address list as public fields, one AddressListItem per address, and nothing here
 * initialises it. Client code can fill an item through its setters and marks the chosen row with
 * isCheck.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of addressList.do: the user's delivery addresses.
 */
public class AddressData implements Serializable {

    /**
     * Nothing in this class sets it, so it stays null until filled.
     */
    public List<AddressListItem> listObject;

    public static class AddressListItem implements Serializable {
        public String id;
        public String userName;
        public String mobile;
        public String provinceName;
        public String cityName;
        public String areaName;
        public String detailAddress;
        /**
         * defaultt is a primitive boolean, so it reads false when never set.
         */
        public boolean defaultt;
        /**
         * Set on the client only: the address chosen in the list.
         */
        public boolean isCheck;

        /**
         * Only six fields have setters, from userName to detailAddress; id, defaultt and isCheck
         * are written directly through their public fields.
         */
        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setDetailAddress(String detailAddress) {
            this.detailAddress = detailAddress;
        }
    }
}
