// Stand-in for the XinMei game proxy's pay callback so the project's code can run in its host
// (Robolectric); not the real SDK.
package com.calratra.game.proxy;

public interface PayCallBack {
    void onSuccess(String sucessInfo);

    void onFail(String failInfo);
}
