/*
 * Paged message list with a next flag, an unread count and entries. Each entry holds a status,
 * message number, content, type, user id and two timestamps, all as strings.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;
import java.util.List;

public class MsgData implements Serializable {

    /**
     * next : false
     * msgUnread : 1
     * listObject : [{"status":"1","msgNo":"20180501194419979320","gmtModified":"20180501194419","msgContent":"测试系统消息内容","gmtCreate":"20180501194419","userId":"MM0120","msgType":"1"}]
     * field1 :
     */

    public boolean next;
    /**
     * An int count separate from the per-entry status strings; nothing in this class derives one
     * from the other.
     */
    public int msgUnread;
    public List<MsgDetailData> listObject;

    /**
     * A non-static inner class that implements Serializable. status and msgType are Strings even
     * though the sample values are digits.
     */
    public class MsgDetailData implements Serializable{

        /**
         * status : 1
         * msgNo : 20180501194419979320
         * gmtModified : 20180501194419
         * msgContent : 测试系统消息内容
         * gmtCreate : 20180501194419
         * userId : MM0120
         * msgType : 1
         */

        public String status;
        public String msgNo;
        /**
         * The timestamps are fourteen-digit strings in the sample and stay unparsed here.
         */
        public String gmtModified;
        public String msgContent;
        public String gmtCreate;
        public String userId;
        public String msgType;

    }
}
