// Stand-in for the Sanwan channel SDK's payment entity so the project's code can run in its host
// (Robolectric); not the real SDK.
package com.sanwan.supersdk.api.entity;

public class PayInfo {
    private int price;
    private String orderId, serverId, serverName, roleId, roleName, roleLevel;

    public void setPrice(int price) { this.price = price; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }

    @Override
    public String toString() {
        return "PayInfo{price=" + price + ", orderId=" + orderId + ", serverId=" + serverId
                + ", serverName=" + serverName + ", roleId=" + roleId + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + "}";
    }
}
