/*
 * Holds a numeric error code and a message for the deprecated ad wrappers' listener callbacks. The
 * no-argument constructor leaves code 0 and message null, which toString prints as code=0,
 * msg='null'.
 */
package com.zj.zjsdk.ad;

public class ZjAdError {

    private int errorCode;
    private String errorMsg;

    public ZjAdError() {
       //默认构造器
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public ZjAdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "ZjAdError{" +
                "code=" + errorCode +
                ", msg='" + errorMsg + '\'' +
                '}';
    }
}
