/*
 * Two startup options, orientation and debug mode, both false until set.
 */
package com.master.model;

/**
 * 初始化配置信息
 */
public class MasterConfig {
    private boolean landscape;
    private boolean debug;

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
