/*
 * Holds one returned string in a public field and has no other members.
 */
package com.pelvino.www.freesinglepurchase.bean;

public class PhotoData {

    public String returnValue;
}
