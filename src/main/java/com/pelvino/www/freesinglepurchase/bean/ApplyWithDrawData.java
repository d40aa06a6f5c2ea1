/*
 * Serializable type with no fields or methods.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;

public class ApplyWithDrawData implements Serializable {

}
