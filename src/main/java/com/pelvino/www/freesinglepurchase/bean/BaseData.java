package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;

/**
 * Plain server reply: only the envelope.
 */
public class BaseData implements Serializable {

    /**
     * Only the envelope is kept. Any other keys in the reply are ignored when parsed into this
     * class.
     */
    public boolean bizSucc;
    public String errMsg;
}
