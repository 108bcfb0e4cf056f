/*
 * Hosts the Cocos2d-x game and ties it to MasterSDK. onCreate starts the SDK, registers the
 * switch-account listener and sets up GameProxyNativeStub with a runner bound to this activity's
 * GL thread, then starts GameProxy and reports OPEN. Lifecycle callbacks go to the SDK and, for
 * most of them, to GameProxy. A successful SDK login becomes an XMUser and a failure becomes an
 * error message, each handed to JniHelper on the GL thread, and the logged-in id is kept in
 * m_userID. setUserInfo fills one shared builder that subUserInfo submits for each reporting
 * action.
 */
package com.calratra.game.proxy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.soltarix.collect.constant.AppgameCollectAction;
import com.lib.master.sdk.MasterSDK;
import com.master.callback.MasterCallBack;
import com.master.callback.MasterQuitCallBack;
import com.master.contacts.MSPlatform;
import com.master.model.MasterErrorInfo;
import com.master.model.user.MasterGotUserInfo;
import com.master.model.user.MasterPlatformSubUserInfo;
import com.xt.prism.R;

import java.net.URLEncoder;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LJCocos2dxActivity extends Cocos2dxActivity{
	private MasterSDK sdk = null;
	/**
	 * Set only after a successful login; until then setUserInfo puts a null user id into the
	 * builder.
	 */
	private String m_userID = null;
	/**
	 * Reused for every report, so fields set by one setUserInfo call, such as rename names or
	 * creation time, stay in later submissions until they are overwritten.
	 */
	private MasterPlatformSubUserInfo.Builder m_playerInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("XM", "LJCocos2dxActivity onCreate");

		// Must be assigned before GameProxyNativeStub.init stores it for payments, and before
		// subUserInfo, which skips submission while it is null.
		sdk = MasterSDK.getInstance();
		m_playerInfo = new MasterPlatformSubUserInfo.Builder();
		sdk.initGameActivity(this);
		sdk.onCreate(this);
		// 设置切换账号监听器
		initFloatViewSwitchAccount();

		// The runner forwards to this activity's runOnGLThread, so every callback the stub wraps
		// lands on the game's GL thread.
		GameProxyNativeStub.init(LJCocos2dxActivity.this, sdk,GameProxy.getInstance(),
				new XMGLThreadRunner() {

					@Override
					public void runOnGLThread(Runnable pRunnable) {
						LJCocos2dxActivity.this.runOnGLThread(pRunnable);
					}
				});
		
		GameProxy.getInstance().applicationInit(this);
		GameProxy.getInstance().onCreate(this);
		
        subUserInfo(AppgameCollectAction.OPEN);


	}

	/**
	 * On a switch from the floating view, logout runs first, so the LOGOUT report and
	 * JniHelper.onLogout come before the new login's success. The LOGIN report is built from the
	 * builder as the last setUserInfo left it, because doLoginSuccessLogic updates only m_userID.
	 */
	private void initFloatViewSwitchAccount() {
		sdk.setFloatViewSwitchAccountListener(this,new MasterCallBack<MasterGotUserInfo>() {

			@Override
			public void onSuccess(MasterGotUserInfo masterGotUserInfo) {
				logout();
				doLoginSuccessLogic(masterGotUserInfo);
                subUserInfo(AppgameCollectAction.LOGIN);
			}

			@Override
			public void onFailed(MasterErrorInfo masterErrorInfo) {
				OnMainThreadLoginFailed(masterErrorInfo.getErrorMsg());

			}

		});
	}
	
	@Override
	protected void onStart() {
		// The SDK hears of the start before the superclass; in onConfigurationChanged,
		// onSaveInstanceState and onActivityResult the superclass runs first.
		sdk.onStart(this);
		super.onStart();
	}
	 
	@Override
	public void onStop() {
		sdk.onStop(this);
		super.onStop();
		GameProxy.getInstance().onStop(this);
	}

	@Override
	public void onDestroy() {
		sdk.onDestroy(this);
		super.onDestroy();
		GameProxy.getInstance().onDestroy(this);
		// As in GameProxyNativeStub.applicationDestroy, applicationDestroy follows onDestroy.
		GameProxy.getInstance().applicationDestroy(this);
	}

	@Override
	public void onResume() {
		sdk.onResume(this);
		super.onResume();
		GameProxy.getInstance().onResume(this);
	}

	@Override
	public void onPause() {
		sdk.onPause(this);
		super.onPause();
		GameProxy.getInstance().onPause(this);
	}

	@Override
	public void onRestart() {
		sdk.onRestart(this);
		super.onRestart();
		GameProxy.getInstance().onRestart(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		sdk.onConfigurationChanged(this, newConfig);

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		sdk.onSaveInstanceState(this, outState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		sdk.onNewIntent(this, intent);
		super.onNewIntent(intent);
		GameProxy.getInstance().onNewIntent(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GameProxy.getInstance().onActivityResult(this, requestCode, resultCode, data);
		// GameProxy receives the result before the SDK does.
		sdk.onActivityResult(this, requestCode, resultCode, data);
	}
	

	/**
	 * A channel named Ysdk, compared ignoring case, gets a dialog whose two buttons start login2
	 * with QQ or WX; any other channel calls the SDK login directly. Both routes share
	 * loginCallBack.
	 */
	public void loginSDK(){
		if ("Ysdk".equalsIgnoreCase(sdk.getChannelName())) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.show();
			Window win = alertDialog.getWindow();
			win.setContentView(R.layout.tengxun_login);
			ImageButton qqBtn = (ImageButton) win.findViewById(R.id.login_qq);
			qqBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					login2(MSPlatform.QQ);
				}
			});
			ImageButton wexinBtn = (ImageButton) win.findViewById(R.id.login_wx);
			wexinBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					login2(MSPlatform.WX);
				}
			});
		} else {
			login();
		}
	}

	/**
	 * 其余渠道走这个登录方法.
	 */
	private void login() {
		sdk.login(this, loginCallBack);
	}

	/**
	 * 腾讯单独的登录方法.
	 */
	private void login2(MSPlatform platform){
		sdk.login2(this, platform, loginCallBack);
	}
	
	public void logout() {
		// LOGOUT is submitted at once, so a LOGIN that follows is submitted after it.
		subUserInfo(AppgameCollectAction.LOGOUT);
		runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				JniHelper.onLogout("logout");
			}
		});
	}
	
	@Override
	public void exKeyBack() {
		// If the SDK has its own quit UI, its quit callback decides. Otherwise a confirmation
		// dialog is shown, and only its positive button reaches ExitGame.
		if (sdk.hadPlatformQuitUI()) {
			sdk.quit(this, new MasterQuitCallBack() {

				@Override
				public void quit() {
					ExitGame();
				}

				@Override
				public void cancel() {
				}
			});
		} else {
			new AlertDialog.Builder(this)
					.setTitle("确认退出游戏？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									ExitGame();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									return;
								}
							}).show();
		}
	}
	
	public void openNotice(String url) {

	}

	/**
	 * Rewrites the shared builder on each call: power, profession, guild and gender get fixed
	 * values of 0 or the same constant text, and userId is m_userID, which is null before any
	 * login.
	 */
	public void setUserInfo(String subUserInfoType,String roleId, String roleName,
			String roleLevel, int zoneID, String zoneName, String vipLevel,
			String newName) {

		String userId = m_userID;
		MasterPlatformSubUserInfo.Builder info = m_playerInfo;
		info.setPower(0).setProfessionId(0).setProfession("无").setGuildName("无")
				.setGuildId(0).setGuildTitleId(0).setGuildTitleName("无")
				.setGender("无").setUserId(userId)// 用登陆的用户id
				.setRoleName(roleName)// 角色名字
				.setRoleId(roleId)// 角色id
				.setGameLevel(roleLevel)// 角色等级
				.setZoneId(zoneID)// 区id
				.setZoneName(zoneName)// 区名字
				.setVipLevel(vipLevel)// 玩家VIP等级
		;

		// Any type not matched below, or none, is treated as ENTERSERVER.
		AppgameCollectAction action = AppgameCollectAction.ENTERSERVER;

		if ("enterServer".equals(subUserInfoType)) {
			action = AppgameCollectAction.ENTERSERVER;// 选服进入游戏
		} else if ("reName".equals(subUserInfoType)) {
			action = AppgameCollectAction.ROLERENAME;
		}
		else if ("createRole".equals(subUserInfoType)) {
			action = AppgameCollectAction.REGISTER;
		}
		else if ("levelUp".equals(subUserInfoType)) {
			action = AppgameCollectAction.LEVELUP;
		}

		if (action == AppgameCollectAction.ROLERENAME) {
			// The old name comes from roleName and the new one from newName; both stay on the
			// shared builder for later reports.
			info.setRoleOldName(roleName).setRoleNewName(newName);
		}

		info.setFriendsList(null);// 此处不需要设置

		if (action == AppgameCollectAction.REGISTER) {// 创建角色时间
			Date date = new Date();
			long currentTime = date.getTime();
			// Creation time in milliseconds since the epoch, taken when the report is made.
			info.setRoleCTime(currentTime);
		}
		
		// Entering a server, including any unmatched type, is reported as LOGIN and then
		// ENTERSERVER, both built from the same builder state.
		if(action == AppgameCollectAction.ENTERSERVER) {
			subUserInfo(AppgameCollectAction.LOGIN);
		}
		
		subUserInfo(action);
        
	}

	/**
	 * Does nothing until onCreate has set sdk and m_playerInfo. OPEN is the only action sent
	 * without user data; every other action sends a fresh build of the shared builder.
	 */
	private void subUserInfo(AppgameCollectAction action) {
		if (sdk != null && m_playerInfo != null) {
			if (action == AppgameCollectAction.OPEN) {
				sdk.submitUserInfo(this, action, null);
			} else {
				sdk.submitUserInfo(this, action, m_playerInfo.build());
			}
		}

	}

	/**
	 * 退出游戏.
	 */
	private void ExitGame() {
		// The SDK is torn down before the activity finishes, and System.exit then ends the
		// process.
		sdk.destroySDK(this);
		finish();
		System.exit(0);
	}
	
	/**
	 * 登录成功后构造用户信息并通知游戏.
	 */
	private void doLoginSuccessLogic(MasterGotUserInfo userInfo) {
		if (userInfo != null) {
			try {
				String productCode = "YOUR_PRODUCT_CODE";
				String channelId = sdk.getChannelName();
				String userId = userInfo.getUserId();
				// Encoded as UTF-8 for URLs, e.g. a space becomes +. A null user name makes encode
				// throw, and the catch then drops the whole login, leaving m_userID unchanged.
				String username = URLEncoder.encode(
						userInfo.getUserName(), "utf-8");
				String token = userInfo.getAccessToken();
				String channel = XMUtils.getChannel(this);
				// The channel label and the SDK channel name joined by a pipe, e.g. label A and
				// channel B give A|B.
				String clab = XMUtils.getChannelLabel(this) + "|"+channelId;
				XMUser xmuser = new XMUser(userId, channel, token, username, productCode);
				xmuser.setChannelLabel(clab);
				xmuser.setChannelUserId(userId);
				OnMainThreadLoginSuccess(xmuser);
				// Later setUserInfo calls put this id into the builder.
				m_userID = userId;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private MasterCallBack<MasterGotUserInfo> loginCallBack = new MasterCallBack<MasterGotUserInfo>() {
		@Override
		public void onSuccess(MasterGotUserInfo userInfo) {
			doLoginSuccessLogic(userInfo);
		}

		@Override
		public void onFailed(MasterErrorInfo errorInfo) {
			// Only error code -1000103 is passed to the game as a login failure; for any other
			// code the game gets no callback.
			switch (errorInfo.getErrorCode()) {
			case -1000103:
				OnMainThreadLoginFailed(errorInfo.getErrorMsg());
				break;
			default:
				break;
			}
		}
	};
	
	private void OnMainThreadLoginSuccess(final XMUser xmuser) {
		runOnGLThread(new Runnable() {

			@Override
			public void run() {
				JniHelper.onLoginSuccess(xmuser, "success");
			}
		});
	}
	
	
	
	private void OnMainThreadLoginFailed(final String errorMsg) {
		runOnGLThread(new Runnable() {

			@Override
			public void run() {
				JniHelper.onLoginFailed(errorMsg, "fail");
			}
		});
	}
	
	public boolean checkSwitchAccount(){
		return false;
	}
}
