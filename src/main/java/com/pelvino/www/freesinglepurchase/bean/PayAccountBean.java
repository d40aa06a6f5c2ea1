/*
 * Carries a response with a time, an error message and code, a success flag, and a list of ObjBean
 * account entries.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;
import java.util.List;

public class PayAccountBean implements Serializable {

    public String time;
    public String errMsg;
    public String errCode;
    public boolean bizSucc;
    public List<ObjBean> obj;

    public static class ObjBean {

        /**
         * Typed as Object, so callers must check the runtime type before casting it.
         */
        public Object status;
        public String payAccountNo;
        public String primaryNo;
        public String type;
        public String cell;
        public String userId;
        public String userName;
    }
}
