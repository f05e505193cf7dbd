/*
 * Tests ResultChecker's parsing of payment results written as
 * resultStatus={..};memo={..};result={..}, and SignUtils' RSA signing and checking. Keys are
 * passed as Base64 text of their standard encodings, taken from freshly generated 1024-bit pairs.
 */
package com.elberex.plugin;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class AlipayCheckTest {
    /**
     * The order fields that get signed. The result string appends sign_type and sign after them,
     * so the signature covers only this prefix.
     */
    private static final String ORDER = "partner=\"2088\"&out_trade_no=\"A100\"&total_fee=\"6.00\"&success=\"true\"";

    /**
     * Generates a new pair on every call, so two calls give unrelated keys.
     */
    private static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    @Test
    public void signedSuccessfulPayIsParsedButNotOkWithoutAlipayKey() throws Exception {
        KeyPair keys = keys();
        String sign = SignUtils.sign(ORDER, base64(keys.getPrivate().getEncoded()));
        String result = ORDER + "&sign_type=\"RSA\"&sign=\"" + sign + "\"";
        String content = "resultStatus={9000};memo={paid};result={" + result + "}";
        ResultChecker checker = new ResultChecker(content);
        assertEquals(ResultChecker.PAY_SUCCESS_STATUS_CODE, checker.getResultStatus());
        assertEquals(content, checker.toString());
        assertTrue(SignUtils.doCheck(ORDER, sign, base64(keys.getPublic().getEncoded())));
        // Status 9000 parses and the signature checks against the test's own public key, yet
        // isPayOK is still false.
        assertFalse(checker.isPayOK());
    }

    @Test
    public void statusIsReadOrMarked4001() {
        ResultChecker cancelled = new ResultChecker("resultStatus={6001};memo={user cancelled};result={}");
        assertEquals(ResultChecker.PAY_CANCEL_STATUS_CODE, cancelled.getResultStatus());
        assertEquals("resultStatus={6001};memo={user cancelled};result={}", cancelled.toString());
        assertFalse(cancelled.isPayOK());
        // A non-numeric status, an unclosed brace and null input all fall back to status 4001.
        assertEquals(4001, new ResultChecker("resultStatus={busy};memo={};result={}").getResultStatus());
        assertEquals(4001, new ResultChecker("resultStatus={9000").getResultStatus());
        assertEquals(4001, new ResultChecker(null).getResultStatus());
        assertFalse(new ResultChecker(null).isPayOK());
    }

    @Test
    public void signUtilsSignsAndChecksWithTheKeyPair() throws Exception {
        KeyPair keys = keys();
        String publicKey = base64(keys.getPublic().getEncoded());
        String sign = SignUtils.sign("订单=A100&金额=6.00", base64(keys.getPrivate().getEncoded()));
        assertTrue(SignUtils.doCheck("订单=A100&金额=6.00", sign, publicKey));
        assertFalse(SignUtils.doCheck("订单=A100&金额=9.00", sign, publicKey));
        // Checking with another pair's public key or with an empty key returns false, and signing
        // with text that is not a key returns null rather than throwing.
        assertFalse(SignUtils.doCheck("订单=A100&金额=6.00", sign, base64(keys().getPublic().getEncoded())));
        assertFalse(SignUtils.doCheck("订单=A100&金额=6.00", sign, ""));
        assertNull(SignUtils.sign("订单=A100", "not a key"));
    }
}
