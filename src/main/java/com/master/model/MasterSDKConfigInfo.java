/*
 * Holds the result of loading the SDK's properties: an error code, a key/value map filled one
 * entry at a time through put, the game name and a debug flag.
 */
package com.master.model;

import java.util.HashMap;
import java.util.Map;

/**
 * sdk.properties 的加载结果: errorCode 0 means the file was read.
 */
public class MasterSDKConfigInfo {
    private int errorCode;
    /**
     * getSdkConfigMap returns this same map, so a caller that changes it changes the stored
     * config. put replaces the value of a duplicate key.
     */
    private Map<String, String> sdkConfigMap = new HashMap<String, String>();
    private String gameName;
    private boolean proDebug;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void put(String key, String value) {
        sdkConfigMap.put(key, value);
    }

    public Map<String, String> getSdkConfigMap() {
        return sdkConfigMap;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public boolean isProDebug() {
        return proDebug;
    }

    public void setProDebug(boolean proDebug) {
        this.proDebug = proDebug;
    }
}
