/*
 * Holds an attribute name and value, a string id and an int valueId.
 */
package com.pelvino.www.freesinglepurchase.bean;

public class EventPostSku {

    public String attrName;
    public String attrValue;
    public String id;
    public int valueId;
}
