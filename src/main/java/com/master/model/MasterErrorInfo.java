/*
 * Immutable pair of a numeric error code and its message, fixed in the constructor.
 */
package com.master.model;

/**
 * 错误信息
 */
public class MasterErrorInfo {
    private int errorCode;
    private String errorMsg;

    public MasterErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
