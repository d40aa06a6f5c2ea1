/*
 * Static shortcuts for request security values: a millisecond timestamp string, an MD5 signature
 * made by a new MD5Signaturer, and triple-DES encoding delegated to Des3.
 */
package com.pelvino.www.freesinglepurchase.safe;

import java.util.Date;

public class AppSafeHelper {
    
    public static String getSTime(){
        String stime = new Date().getTime()+"";
        return stime;
    }
    public static String sign(String content) {
        MD5Signaturer md5Signaturer=  new MD5Signaturer();
        String appSign = md5Signaturer.sign(content);
        return appSign;
    }

    /**
     * Any exception thrown by Des3 propagates to the caller unchanged.
     */
    public static String encode(String para) throws Exception {
        String encodePara = Des3.encode(para);
        return encodePara;
    }
}
