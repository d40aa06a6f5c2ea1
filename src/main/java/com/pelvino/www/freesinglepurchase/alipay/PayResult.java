/*
 * Splits Alipay's result string on ";" and keeps the text inside the braces of the part that
 * starts with resultStatus; null input leaves the status empty.
 */
package com.pelvino.www.freesinglepurchase.alipay;

/**
 * The result string of Alipay's PayTask.pay: "resultStatus={9000};memo={...};result={...}".
 * 9000 = paid, 8000 = being confirmed, anything else = not paid.
 */
public class PayResult {

    /**
     * Defaults to "" so getResultStatus never returns null.
     */
    private String resultStatus = "";

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String param : rawResult.split(";")) {
            if (param.startsWith("resultStatus")) {
                resultStatus = getValue(param, "resultStatus");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // Takes the text between "resultStatus={" and the part's last "}", so
        // "resultStatus={9000}" yields "9000"; a part without the braces makes substring throw.
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
