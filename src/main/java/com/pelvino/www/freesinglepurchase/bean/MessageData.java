/*
 * Covers four message categories, each with an on or off boolean and an unread int count. In the
 * sample, systemUnreadNum is 24.
 */
package com.pelvino.www.freesinglepurchase.bean;

import java.io.Serializable;

public class MessageData implements Serializable {

    /**
     * systemMessage : true
     * shoppingUnreadNum : 0
     * promotionMessage : true
     * shoppingMessage : true
     * promotionUnreadNum : 0
     * exemptionUnreadNum : 0
     * systemUnreadNum : 24
     * exemptionMessage : true
     */

    public boolean systemMessage;
    public int shoppingUnreadNum;
    public boolean promotionMessage;
    public boolean shoppingMessage;
    public int promotionUnreadNum;
    public int exemptionUnreadNum;
    /**
     * The counts are ints that read 0 until set. The four are independent, and nothing here sums
     * them.
     */
    public int systemUnreadNum;
    public boolean exemptionMessage;




}
