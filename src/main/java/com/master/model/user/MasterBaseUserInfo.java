/*
 * Serializable base for user results; it holds only the user id.
 */
package com.master.model.user;

import java.io.Serializable;

public class MasterBaseUserInfo implements Serializable {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
