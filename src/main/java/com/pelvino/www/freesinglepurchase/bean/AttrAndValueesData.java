/*
 * Describes one attribute by id and name, with a list of its values. In the sample, each value
 * entry repeats the parent attrId, here 61.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;
import java.util.List;

public class AttrAndValueesData implements Serializable {

    /**
     * attrId : 61
     * attrName : 口味
     * valuees : [{"attrId":61,"value":"麻辣"},{"attrId":61,"value":"原味"}]
     */

    public int attrId;
    public String attrName;
    public List<ValueesData> valuees;

    /**
     * Non-static inner class, so each value instance needs an enclosing attribute instance.
     */
    public class ValueesData implements Serializable {
        /**
         * attrId : 61
         * value : 麻辣
         */
        public int attrId;
        public String value;
    }
}
