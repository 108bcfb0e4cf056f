/*
 * Lists the two platforms, QQ and WX, that a login can use.
 */
package com.master.contacts;

/**
 * 腾讯登录平台
 */
public enum MSPlatform {
    QQ, WX
}
