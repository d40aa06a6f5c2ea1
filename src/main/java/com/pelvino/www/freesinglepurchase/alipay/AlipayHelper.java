package com.pelvino.www.freesinglepurchase.alipay;

import android.content.Context;
import android.util.Base64;

import com.pelvino.www.freesinglepurchase.bean.AliPayData;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Builds the Alipay (mobile.securitypay.pay, v1) order string from the server's payment detail
 * and signs it with the private key the server sends along.
 */
public class AlipayHelper {

    public static String getOrderInfo(Context context, String subject, String body, String price, String outTradeNo,
                                      AliPayData.AliPayDetail detail) {
        // Each field is written as key="value" and joined with &; values go in as given, so price
        // must already be the amount text, e.g. "0.01".
        String orderInfo = "partner=" + "\"" + detail.partner + "\"";
        orderInfo += "&seller_id=" + "\"" + detail.seller + "\"";
        orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";
        orderInfo += "&subject=" + "\"" + subject + "\"";
        orderInfo += "&body=" + "\"" + body + "\"";
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        orderInfo += "&notify_url=" + "\"" + detail.callbackUrl + "\"";
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        orderInfo += "&payment_type=\"1\"";
        orderInfo += "&_input_charset=\"utf-8\"";
        // The order expires if it is not paid within 30 minutes.
        orderInfo += "&it_b_pay=\"30m\"";
        return orderInfo;
    }

    /**
     * RSA (SHA1withRSA) signature of content with a Base64 PKCS#8 private key, Base64 encoded;
     * null when the key is unusable.
     */
    public static String sign(Context context, String content, String privateKey) {
        try {
            // The key must be Base64 text of a PKCS#8 key; a bad key or a missing algorithm lands
            // in the catch and yields null, so callers must check.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 signature on one line, with no line breaks inside the order
            // string.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Matches the RSA signature that sign produces.
     */
    public static String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
