/*
 * Holds a list of configKey and configValue string pairs, and both types are Serializable.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;
import java.util.List;

public class AppVersionData implements Serializable {

    public List<DataBean> data;

    public static class DataBean implements Serializable{
        public String configKey;
        public String configValue;
    }
}
