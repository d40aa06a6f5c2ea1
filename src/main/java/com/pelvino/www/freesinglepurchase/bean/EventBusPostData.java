package com.pelvino.www.freesinglepurchase.bean;

/**
 * Event telling screens where a flow came from (come) and which tab or screen it goes to (whatGo).
 */
public class EventBusPostData {

    public String come;
    public String whatGo;

    public String getCome() {
        return come;
    }

    /**
     * ProtocolHelp posts come = "ProtocolHelp" and whatGo = "ShopFragment" when the server reports
     * the login as lost.
     */
    public void setCome(String come) {
        this.come = come;
    }

    public void setWhatGo(String whatGo) {
        this.whatGo = whatGo;
    }
}
