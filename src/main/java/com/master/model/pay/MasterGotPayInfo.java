/*
 * Holds the server's answer to an order request, all as strings: error code and message, trade and
 * game order ids, amount, provider, callback address, status, creation time and extra data. Each
 * setter stores its argument unchanged, and the object is serializable through its base class.
 */
package com.master.model.pay;

/**
 * 订单结果: an empty error code means the order was created.
 */
public class MasterGotPayInfo extends MasterBasePayInfo {
    private String errorCode;
    private String errorMsg;
    private String tradeId;
    private String appgameOrderId;
    /**
     * Amount is kept as text, so any numeric check or arithmetic is left to the caller.
     */
    private String amount;
    private String provider;
    private String callBackUrl;
    private String status;
    /**
     * Creation time is also text, stored in whatever form it was set.
     */
    private String createTime;
    /**
     * Extra data is an opaque string. This class neither parses nor checks it.
     */
    private String extraData;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getAppgameOrderId() {
        return appgameOrderId;
    }

    public void setAppgameOrderId(String appgameOrderId) {
        this.appgameOrderId = appgameOrderId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
