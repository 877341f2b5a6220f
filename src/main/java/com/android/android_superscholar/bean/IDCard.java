/*
 * Groups the parts of an ID card lookup reply: a result object, a card info object, an int
 * error_code and a reason text, with getters, setters and two constructors. Unlike most beans here
 * it does not implement Serializable. Java object serialization therefore throws
 * NotSerializableException when it reaches one.
 */
package com.android.android_superscholar.bean;

public class IDCard {

    private IDCardRequestResult result;
    private IDCardInfo idCardInfo;
    private int error_code;
    private String reason;
    @Override
    public String toString() {
        // reason is printed inside single quotes, so a null reason shows as reason='null'. The two
        // object fields print through their own toString.
        return "IDCard{" +
                "result=" + result +
                ", idCardInfo=" + idCardInfo +
                ", error_code=" + error_code +
                ", reason='" + reason + '\'' +
                '}';
    }


    public IDCardRequestResult getResult() {
        return result;
    }

    public void setResult(IDCardRequestResult result) {
        this.result = result;
    }

    public IDCardInfo getIdCardInfo() {
        return idCardInfo;
    }

    public void setIdCardInfo(IDCardInfo idCardInfo) {
        this.idCardInfo = idCardInfo;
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

    public IDCard(IDCardRequestResult result, IDCardInfo idCardInfo, int error_code, String reason) {
        this.result = result;
        this.idCardInfo = idCardInfo;
        this.error_code = error_code;
        this.reason = reason;
    }

    public IDCard() {
    }

}
