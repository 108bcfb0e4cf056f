/*
 * Hosts the Cocos2d-x game after loading the native "game" library, and adds a centred frame at
 * 95% of the screen that can hold one JavaScript-enabled WebView for notices. openNotice and
 * openWebview build that WebView on the UI thread. The page closes it through the "javaClient"
 * bridge, which calls removeWebView. A full wake lock is taken in onResume and let go in onPause,
 * and the static isForeground flag follows the same two calls. Destroying the activity ends the
 * whole process.
 */
package org.cocos2dx.herosgame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calratra.game.proxy.LJCocos2dxActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.utils.PSNative;
import org.cocos2dx.utils.PSNetwork;

@SuppressLint("SetJavaScriptEnabled") public class Herosgame extends LJCocos2dxActivity {

	/**
	 * Set at the end of onCreate, so it stays null until the first instance has finished creating.
	 */
	public static Herosgame instance = null;
	/*
	 * 是否在前台
	 */
	public static boolean isForeground = false;

	private PowerManager.WakeLock mWakeLock;
	private LinearLayout m_topLayout;
	private WebView m_webView;
	private FrameLayout m_webLayout;

	static {
		// Runs once, when the class is loaded, before any instance is created, so the native code
		// is present before the game starts.
		System.loadLibrary("game");
	}

	public static void onNativeCrashed() {
		new RuntimeException("crashed here(native trace should follow after the Java trace)").printStackTrace();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PSNative.init(this);
		PSNetwork.init(this);
		// 创建一个主要布局，用来显示 长网站
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1080x1920 display gives a notice frame of 1026x1824, with integer
		// division rounding down.
		int sW = dm.widthPixels * 95 / 100;
		int sH = dm.heightPixels * 95 / 100;
		m_webLayout = new FrameLayout(this);
		FrameLayout.LayoutParams lytp = new FrameLayout.LayoutParams(sW, sH);
		lytp.gravity = Gravity.CENTER;
		addContentView(m_webLayout, lytp);

		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// The lock is only created here; onResume and onPause acquire and release it in pairs, so
		// it is held only while the activity is in the foreground.
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Herosgame");
		instance = this;
		regToWX();
	}

	@Override
	public void openNotice(String url) {
		openWebview(url);
	}

	// 打开公告网页
	public void openWebview(String webUrl) {
		final Activity theActivity = this;
		if (webUrl != null) {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The view is built only if none exists, so a second call before the notice is
					// closed ignores the new URL.
					if (m_webView == null) {

						m_webView = new WebView(theActivity);
						m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

						// 设置WebView使用 JavaScript
						m_webView.getSettings().setJavaScriptEnabled(true);
						m_webView.loadUrl(webUrl);
						m_webView.requestFocus();
						m_webView.setWebViewClient(new WebViewClient() {
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								// Any URL without "tel:" reloads in this same view, and tel: links
								// are dropped; returning true always stops the default handling,
								// so no link leaves the WebView.
								if (url.indexOf("tel:") < 0) {
									view.loadUrl(url);
								}
								return true;
							}
						});
						LinearLayout.LayoutParams lypt1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
						m_webView.setLayoutParams(lypt1);
						// 设置 背景颜色
						m_webView.setBackgroundColor(0x00FFFFFF);
						m_topLayout = new LinearLayout(theActivity);
						m_topLayout.setOrientation(LinearLayout.VERTICAL);
						m_topLayout.setBackgroundColor(0x00FFFFFF);
						m_topLayout.setAlpha(1.0F);
						m_topLayout.addView(m_webView);
						m_webLayout.addView(m_topLayout);

						// The page reaches JsOperation as the global "javaClient" object.
						m_webView.addJavascriptInterface(new JsOperation(), "javaClient");
					}
				}
			});
		}
	}

	/**
	 * Must run on the UI thread; nulling the field afterwards lets the next openWebview build a
	 * fresh view.
	 */
	public void removeWebView() {
		if (m_webView != null) {
			m_webLayout.removeView(m_topLayout);
			m_topLayout.removeView(m_webView);
			m_webView.destroy();
			m_webView = null;
		}
	}

	/*
	 * 关闭webView 界面
	 */
	class JsOperation {
		@JavascriptInterface
		public void closeNotice() {
			// Bridge methods are called on a WebView background thread, so view removal is moved
			// to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					removeWebView();
				}
			});
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the Back key is passed to exKeyBack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exKeyBack();
		}
		// Every key event is reported as unhandled, and the superclass onKeyDown is never called.
		return false;
	}

	@Override
	public void onResume() {

		isForeground = true;

		super.onResume();

		mWakeLock.acquire();
	}

	@Override
	public void onPause() {
		isForeground = false;
		super.onPause();
		mWakeLock.release();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the process, and with it the native game state, once the activity is destroyed.
		System.exit(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

	// 修改GLSurfaceView 的 颜色画质
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Asks for 5/6/5 red, green and blue bits, no alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	private void regToWX() {

	}

	public static void setAliasAndTags(final String serverId, final String userId) {
	}

	public static void sendMsgToFriend(String title, String description, float icon, int luaCallbackFunction) {
	}

	public static void sendMsgToTimeLine(String title, String description, float icon, int luaCallbackFunction) {
	}
	
	public static void saveLog(String logs,int luaCallbackFunction) {
	}

}
