/*
 * Holds a login answer: status and message, account ids, name, contacts, avatar and nickname,
 * platform and extra info, a new-user flag, and the access and refresh tokens with their expiry
 * values. These fields add to the user id from the base class. Each setter stores its value
 * unchanged.
 */
package com.master.model.user;

/**
 * 登录结果: the server's answer as JsonParseUtil reads it, and the user handed to the game.
 */
public class MasterGotUserInfo extends MasterBaseUserInfo {
    /**
     * Status and message are strings; the code that reads them decides which values mean success.
     */
    private String status;
    private String msg;
    /**
     * Id and passport id are separate from the inherited user id, and nothing here keeps them
     * equal.
     */
    private String id;
    private String passportId;
    private String userName;
    private String email;
    private String mobile;
    private String avatar;
    private String nickName;
    private String platformId;
    private String extraInfo;
    /**
     * This is false until set, so a result that never sets it reads as a returning user.
     */
    private boolean newUser;
    /**
     * Both tokens are plain fields with no transient marker, so they are kept when the object is
     * serialized.
     */
    private String accessToken;
    private String tokenType;
    /**
     * Expires and expiresIn are stored as given. This class does not relate one to the other or
     * fix their units.
     */
    private long expires;
    private long expiresIn;
    private String refreshToken;
    /**
     * The refresh token's two expiry values are also stored as given, separate from the access
     * token's.
     */
    private long refreshTokenExpires;
    private long refreshTokenExpiresIn;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getRefreshTokenExpires() {
        return refreshTokenExpires;
    }

    public void setRefreshTokenExpires(long refreshTokenExpires) {
        this.refreshTokenExpires = refreshTokenExpires;
    }

    public long getRefreshTokenExpiresIn() {
        return refreshTokenExpiresIn;
    }

    public void setRefreshTokenExpiresIn(long refreshTokenExpiresIn) {
        this.refreshTokenExpiresIn = refreshTokenExpiresIn;
    }
}
