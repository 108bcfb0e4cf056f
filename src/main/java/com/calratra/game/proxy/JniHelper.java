package com.calratra.game.proxy;

/**
 * Calls into the native game (libgame.so, loaded by Herosgame). Each runs on the GL thread.
 */
public class JniHelper {

	public static native void prepared(GameProxyNativeStub stub);

	public static native void onLoginSuccess(XMUser user, Object customParams);

	public static native void onLoginFailed(String reason, Object customParams);

	public static native void onLogout(Object customParams);
}
