// Stand-in for the XinMei game proxy's user record so the project's code can run in its host
// (Robolectric); not the real SDK.
package com.calratra.game.proxy;

public class XMUser {
    private final String userId, channelId, token, username, productCode;
    private String channelLabel, channelUserId;

    public XMUser(String userId, String channelId, String token, String username, String productCode) {
        this.userId = userId;
        this.channelId = channelId;
        this.token = token;
        this.username = username;
        this.productCode = productCode;
    }

    public void setChannelLabel(String channelLabel) { this.channelLabel = channelLabel; }
    public void setChannelUserId(String channelUserId) { this.channelUserId = channelUserId; }
    public String getUserID() { return userId; }
    public String getChannelID() { return channelId; }
    public String getToken() { return token; }
    public String getUsername() { return username; }
    public String getChannelLabel() { return channelLabel; }
    public String getChannelUserId() { return channelUserId; }
}
