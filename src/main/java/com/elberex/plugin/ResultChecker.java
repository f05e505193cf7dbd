/*
 * Parses a payment result string of the form resultStatus={...};memo={...};result={...} into its
 * three parts and decides whether the payment went through. The constructor splits the string and
 * stores each part. checkSign verifies the RSA signature over the result part with the configured
 * public key, getSuccess reads the result's success flag, and getResultStatus turns the status
 * part into a number. isPayOK needs all three checks to pass, so the object must be built from the
 * full string before any check is called.
 */
package com.elberex.plugin;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

/**
 * ResultChecker用于对返回的结果进行检查。
 */
public class ResultChecker {

   String mContent;
   String mResult;
   String mResultStatus;
   String mMemo;

    /** 支付成功码*/
    public final static int PAY_SUCCESS_STATUS_CODE = 9000;
    /** 支付取消码*/
    public final static int PAY_CANCEL_STATUS_CODE = 6001;
    /** 支付失败码*/
    public final static int PAY_FAIL_STATUS_CODE = 4000;

    public final static int RESULT_INVALID_PARAM = 0;
    public final static int RESULT_CHECK_SIGN_FAILED = 1;
    public final static int RESULT_CHECK_SIGN_SUCCEED = 2;

    /**
     * 构造函数
     *
     * @param content 返回结果信息
     */
    public ResultChecker(String content) {
        this.mContent = content;
        try {
            // Each ';'-separated part is tested against every prefix. Parts that match none are
            // ignored. An exception stops the loop, so any field not reached yet stays null; a
            // null content leaves all three null.
            String[] resultParams = content.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    mResultStatus = getValue(resultParam, "resultStatus");
                }
                if (resultParam.startsWith("result")) {
                    mResult = getValue(resultParam, "result");
                }
                if (resultParam.startsWith("memo")) {
                    mMemo = getValue(resultParam, "memo");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text between "key={" and the last '}' of the part. For example, "memo={ok}" with
     * key "memo" gives "ok", and braces nested inside the value are kept.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }

    /**
     * Parses the result as '&'-separated pairs through BaseHelper.string2JSON and returns the
     * success value with its double quotes removed. Returns null if the parse or the lookup
     * throws.
     */
    private String getSuccess() {
        String success = null;
        try {
            JSONObject objContent = null;
            Log.d("ResultChecker", "result : " + mResult);
            objContent = BaseHelper.string2JSON(mResult, "&");
            success = objContent.getString("success");
            success = success.replace("\"", "");
            return success;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 判断返回参数中的sign值是否是支付宝返回的
     * 使用支付宝公钥验签；非RSA签名类型视为验签未成功
     *
     * @return 0:无效参数        1:未成功
     *         2:验证成功
     */
    int checkSign() {
        int retVal = RESULT_CHECK_SIGN_FAILED;
        try {
            if (TextUtils.isEmpty(mResult)) {
                return RESULT_CHECK_SIGN_FAILED;
            }

            // 除sign和sign_type之外，所有的参数都要验签。
            int iEnd = mResult.indexOf("&sign_type=");
            // The signed text is everything before "&sign_type=", so sign_type and sign must come
            // last. For example, a="1"&sign_type="RSA"&sign="..." signs a="1". If the marker is
            // missing, indexOf gives -1, substring throws, and the method returns
            // RESULT_INVALID_PARAM.
            String signContent = mResult.substring(0, iEnd);

            JSONObject objContent = BaseHelper.string2JSON(mResult, "&");
            String signType = objContent.getString("sign_type");
            signType = signType.replace("\"", "");

            String sign = objContent.getString("sign");
            sign = sign.replace("\"", "");

            // Any sign type other than RSA, in any letter case, returns RESULT_CHECK_SIGN_FAILED
            // without verifying.
            if (!signType.equalsIgnoreCase("RSA")) {
                return retVal;
            }

            boolean result = SignUtils.doCheck(signContent, sign,
                                                PartnerConfig.RSA_ALIPAY_PUBLIC);

            if (!result)
                return retVal;

            retVal = RESULT_CHECK_SIGN_SUCCEED;
        } catch (Exception e) {
            retVal = RESULT_INVALID_PARAM;
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * 获取返回状态码，无法解析时返回4001
     */
    public int getResultStatus() {
        int status = 0;
        try {
            status = Integer.parseInt(mResultStatus);
        } catch (Exception e) {
            e.printStackTrace();

            // A null or non-numeric status lands here. 4001 matches none of the three pay codes,
            // so isPayOK treats it as a failure.
            status = 4001;
        }
        return status;
    }

    /**
     * 判断支付是否成功(检查返回参数与返回状态码)
     */
    public boolean isPayOK() {
        boolean isPayOk = false;
        // getSuccess and checkSign both run on every call, and each parses the result string
        // separately.
        boolean isSuccess = "true".equalsIgnoreCase(getSuccess());
        // 检查sign的rsa结果
        boolean isSignOk = (checkSign() == RESULT_CHECK_SIGN_SUCCEED);

        // 验证业务处理状态码
        int status = getResultStatus();
        if (PAY_SUCCESS_STATUS_CODE == status)
            isPayOk = true;

        // Payment counts as OK only when success is "true", the signature verifies and the status
        // is exactly 9000. A 6001 or 4000 status fails even with a good signature.
        isPayOk = isSuccess && isSignOk && isPayOk;
        return isPayOk;
    }

    /**
     * 重写toString
     */
    @Override
    public String toString() {
        // Rebuilds the same layout the constructor parses. Any part that was never found prints as
        // "null".
        return "resultStatus={" + mResultStatus + "};memo={" + mMemo
                + "};result={" + mResult + "}";
    }
}
