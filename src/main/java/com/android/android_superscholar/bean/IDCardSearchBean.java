/*
 * Holds a lookup reply with two int codes, error_code and resultcode, a reason text and an
 * IDCardInfo2 result. The accessors and both constructors assign fields directly, and the class
 * does not implement Serializable. The two codes are independent fields, and nothing here decides
 * which one signals success.
 */
package com.android.android_superscholar.bean;

public class IDCardSearchBean {
    // 错误码
    private int error_code;
    private String reason;
    private IDCardInfo2 result;
    /**
     * Defaults to 0, like error_code, when the no-argument constructor is used. toString prints it
     * second, right after error_code.
     */
    private int resultcode;

    @Override
    public String toString() {
        return "IDCardSearchBean{" +
                "error_code=" + error_code +
                ", resultcode=" + resultcode +
                ", reason='" + reason + '\'' +
                ", result=" + result +
                '}';
    }


    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public IDCardInfo2 getResult() {
        return result;
    }

    public void setResult(IDCardInfo2 result) {
        this.result = result;
    }

    public int getResultcode() {
        return resultcode;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    public IDCardSearchBean(int error_code, String reason, IDCardInfo2 result, int resultcode) {
        this.error_code = error_code;
        this.reason = reason;
        this.result = result;
        this.resultcode = resultcode;
    }

    public IDCardSearchBean() {
    }
}
