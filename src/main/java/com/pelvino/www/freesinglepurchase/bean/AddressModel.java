/*
 * Pairs a name with a code, set by the constructor or directly.
 */
package com.pelvino.www.freesinglepurchase.bean;

public class AddressModel {
    public String name;
    public String code;

    public AddressModel(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public AddressModel() {
    }
}
