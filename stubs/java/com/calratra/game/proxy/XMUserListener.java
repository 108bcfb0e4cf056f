// Stand-in for the XinMei game proxy's user listener so the project's code can run in its host
// (Robolectric); not the real SDK.
package com.calratra.game.proxy;

public interface XMUserListener {
    void onLoginSuccess(XMUser user, Object customParams);

    void onLoginFailed(String reason, Object customParams);

    void onLogout(Object customParams);
}
