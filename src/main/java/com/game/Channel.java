/*
 * Connects the game's MainActivity to the QuickSDK channel SDK and sends SDK outcomes back to the
 * game as key/value strings through SDKListener. The constructor reads product settings from
 * manifest meta-data and registers a broadcast receiver. onCreate then initializes the SDK on the
 * UI thread after installing its notifiers. Game requests such as login, payment, role reporting
 * and exit are posted to the UI thread before calling the SDK, and Activity lifecycle events are
 * forwarded to it. Role details stored by syncChannelInfo are reused by openPay, and switchFlag
 * links a finished account switch to the next openLogin call.
 */
package com.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.core.ResourceUtils;
import com.core.WebViewActivity;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Channel
 * </p>
 * 
 */
public class Channel {

	private static final String	TAG				= "GamePlatform";
	private static final String	KEY_USER_ID		= "userId";
	private static final String	KEY_TOKEN		= "token";
	/**
	 * Filled from manifest meta-data by the constructor. A missing key leaves null. These are
	 * static, so the values read by the last constructed Channel are seen by all instances.
	 */
	private static String		GAME			= "";
	private static String		ProductCode		= "";
	private static String		ProductKey		= "";

	private boolean				initSDK			= false;
	private boolean				initGame		= false;

	private GameSuccessReceiver	gameSuccessReceiver	= null;

	private MainActivity		mainActivity	= null;

	/**
	 * Role details cached by syncChannelInfo for later payments. openPay substitutes defaults
	 * while they are still null.
	 */
	private String				createTime		= null;
	private String				balance			= null;
	private String				tongName		= null;

	/**
	 * Set when an account switch has already delivered a login result. The next openLogin call
	 * consumes it instead of opening the SDK login.
	 */
	private boolean				switchFlag		= false;

	private SDKListener			sdkListener;

	/**
	 * The receiver is registered here, so onDestroy must run once per instance to unregister it.
	 */
	public Channel(MainActivity activity, SDKListener listener) {
		mainActivity = activity;
		sdkListener = listener;

		gameSuccessReceiver = new GameSuccessReceiver();
		IntentFilter gameSuccessFilter = new IntentFilter("com.game.jule.RenderView.init.success");
		// From Android 13 the receiver is registered as not exported, so broadcasts from other
		// apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mainActivity.registerReceiver(gameSuccessReceiver, gameSuccessFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mainActivity.registerReceiver(gameSuccessReceiver, gameSuccessFilter);
		}

		try {
			// onCreate's SDK init uses the product code and key read here. Any failure, including
			// absent meta-data, is only printed, and the fields keep their earlier values.
			ApplicationInfo ai = mainActivity.getPackageManager().getApplicationInfo(mainActivity.getPackageName(), PackageManager.GET_META_DATA);

			GAME = ai.metaData.getString("GAME");
			ProductCode = ai.metaData.getString("ProductCode");
			ProductKey = ai.metaData.getString("ProductKey");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onCreate(Bundle savedInstanceState) {

		// SDK setup runs on the UI thread. The notifiers are installed before init is called, and
		// exceptions are printed rather than rethrown.
		mainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				try {
					Sdk.getInstance().onCreate(mainActivity);
					registerNotifier();
					Sdk.getInstance().init(mainActivity, ProductCode, ProductKey);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void registerNotifier() {

		QuickSDK.getInstance().setInitNotifier(new InitNotifier() {

			@Override
			public void onSuccess() {
				// Marks the game ready and tells it that init succeeded, passing the language
				// string zh-cn.
				initGame = true;
				sdkListener.callback("SDK_INIT_SUCCESS", "zh-cn");
			}

			@Override
			public void onFailed(String arg0, String arg1) {
				// On init failure the launcher layout replaces the content view and a dialog
				// offers to exit. The negative button only dismisses it; the positive one finishes
				// the Activity and kills the process.
				mainActivity.setContentView(ResourceUtils.getLayoutId(mainActivity, "launcher"));
				AlertDialog.Builder exitDialog = new AlertDialog.Builder(mainActivity);
				exitDialog.setTitle(ResourceUtils.getStringId(mainActivity, "app_name"));
				exitDialog.setMessage(ResourceUtils.getStringId(mainActivity, "sdk_init_fail"));
				exitDialog.setNegativeButton(ResourceUtils.getStringId(mainActivity, "exit_return"), null);
				exitDialog.setPositiveButton(ResourceUtils.getStringId(mainActivity, "exit_confirm"), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						mainActivity.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
				exitDialog.show();
			}
		});

		QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {

			@Override
			public void onSuccess(UserInfo userInfo) {
				// Only success is passed on; failure and cancel report nothing to the game.
				sendLoginResult(userInfo);
			}

			@Override
			public void onFailed(String arg0, String arg1) {
			}

			@Override
			public void onCancel() {
			}
		});

		QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {

			@Override
			public void onSuccess() {
				// Sends LoginResponse false before Logout true, the same pair that the
				// switch-account notifier sends.
				sdkListener.callback("LoginResponse", "false");
				sdkListener.callback("Logout", "true");
			}

			@Override
			public void onFailed(String arg0, String arg1) {

			}
		});

		QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {

			@Override
			public void onSuccess(UserInfo userInfo) {
				// A successful switch first reports a logout, then the new user's login.
				// switchFlag makes the following openLogin return without opening the SDK login
				// again.
				switchFlag = true;
				sdkListener.callback("LoginResponse", "false");
				sdkListener.callback("Logout", "true");
				sendLoginResult(userInfo);
			}

			@Override
			public void onFailed(String arg0, String arg1) {
			}

			@Override
			public void onCancel() {
			}
		});

		QuickSDK.getInstance().setPayNotifier(new PayNotifier() {

			// Payment results are not forwarded to the game from here.
			@Override
			public void onSuccess(String arg0, String arg1, String arg2) {

			}

			@Override
			public void onFailed(String arg0, String arg1, String arg2) {

			}

			@Override
			public void onCancel(String arg0) {

			}
		});

		QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {

			@Override
			public void onSuccess() {
				// Exit path taken after the SDK's own exit dialog: SDK exit, finish, then the
				// process is killed.
				Sdk.getInstance().exit(mainActivity);
				mainActivity.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}

			@Override
			public void onFailed(String arg0, String arg1) {

			}
		});
	}

	/**
	 * Sends events in this order: SubChannel, then LoginExtData (JSON with game, platform, userId,
	 * token and channelId), then LoginResponse true, then HasSDKExit. A JSON error stops the
	 * sequence midway, and callbacks already sent still stand.
	 */
	private void sendLoginResult(UserInfo userInfo) {
		try {

			JSONObject extData = new JSONObject();
			extData.put("game", GAME);
			extData.put("platform", "Android");
			extData.put(KEY_USER_ID, userInfo.getUID());
			extData.put(KEY_TOKEN, userInfo.getToken());
			// 渠道号
			String channelId = Integer.toString(Extend.getInstance().getChannelType());
			extData.put("channelId", channelId);
			sdkListener.callback("SubChannel", channelId);

			sdkListener.callback("LoginExtData", extData.toString());
			sdkListener.callback("LoginResponse", "true");

			// Tells the game whether the SDK supplies its own exit dialog, which is also the test
			// exitGame uses to choose its path.
			if (QuickSDK.getInstance().isShowExitDialog()) {
				sdkListener.callback("HasSDKExit", "true");
			} else {
				sdkListener.callback("HasSDKExit", "false");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void openLogin() {

		// Example: after a switch-account success sets the flag, one openLogin call clears it and
		// returns, and the call after that opens the SDK login. Synchronized, so the check and the
		// reset happen together.
		if (switchFlag) {
			switchFlag = false;
			return;
		}

		mainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				User.getInstance().login(mainActivity);
			}
		});

	}

	/**
	 * Parses the payment JSON, builds role and order objects and starts the SDK payment on the UI
	 * thread. Every key is read with getString, so any missing key throws JSONException and the
	 * payment is dropped after the stack trace is printed.
	 */
	public void openPay(final String fields) {

		mainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				Log.d(TAG, fields);
				try {

					JSONObject json = new JSONObject(fields);

					// 获取登录信息
					String userID = json.getString("userID");
					String serverID = json.getString("serverID");
					String serverName = json.getString("serverName");
					String roleId = json.getString("roleId");
					String roleName = json.getString("roleName");
					String level = json.getString("level");
					String vipLevel = json.getString("vipLevel");

					// 获取支付信息
					String orderID = json.getString("orderID");
					String productId = json.getString("productId");
					String channelId = json.getString("channelId");
					String productName = json.getString("productName");
					String money = json.getString("money");
					String productDesc = json.getString("productDesc");
					String other = json.getString("gameData");

					// 设置扩展数据
					JSONObject extData = new JSONObject();
					// Order ID, game, platform and user ID travel with the order as its extras
					// JSON string.
					extData.put("orderID", orderID);
					extData.put("game", GAME);
					extData.put("platform", "Android");
					extData.put("userID", userID);

					GameRoleInfo gameRoleInfo = new GameRoleInfo();
					gameRoleInfo.setServerID(serverID);
					gameRoleInfo.setServerName(serverName);
					gameRoleInfo.setGameRoleName(roleName);
					gameRoleInfo.setGameRoleID(roleId);
					// The fallbacks (current time in seconds, balance 0, default party name) apply
					// only while syncChannelInfo has not yet stored these fields.
					gameRoleInfo.setRoleCreateTime(createTime == null ? Long.toString(System.currentTimeMillis() / 1000) : createTime);
					gameRoleInfo.setGameUserLevel(level);
					gameRoleInfo.setVipLevel(vipLevel);
					gameRoleInfo.setGameBalance(balance == null ? "0" : balance);
					gameRoleInfo.setPartyName(tongName == null ? "联盟" : tongName);

					OrderInfo orderInfo = new OrderInfo();
					orderInfo.setCpOrderID(orderID);
					orderInfo.setGoodsName(productName);
					orderInfo.setCount(1);

					// money 以分为单位，转换为元
					BigDecimal amount = new BigDecimal(Integer.parseInt(money) / 100.0);
					amount = amount.setScale(2, BigDecimal.ROUND_HALF_UP);
					orderInfo.setAmount(amount.doubleValue());

					orderInfo.setGoodsID(productId);
					orderInfo.setGoodsDesc(productDesc);
					orderInfo.setPrice(amount.doubleValue());
					orderInfo.setExtrasParams(extData.toString());

					Payment.getInstance().pay(mainActivity, orderInfo, gameRoleInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 同步动态渠道信息
	 * 
	 * @param param
	 */
	public void syncChannelInfo(final String param) {

		// Reports role events to the SDK. Only eventType Platform15 is handled, and a missing
		// eventType throws an exception that the catch below prints.
		mainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Log.d("syncChannelInfo", param);
				try {
					JSONObject json = new JSONObject(param);
					{
						// 获取eventType
						String eventType = json.getString("eventType");
						// 判断eventType的类型
						if (!eventType.equals("Platform15")) {
							return;
						}

						// 获取eventName
						String eventName = json.optString("eventName");
						// 判断eventName的类型
						if ("UpdaterEvent".equals(eventName)) {
							// UpdaterEvent and SDKLoginSuccess return here without calling the SDK
							// or touching the cached fields.
							return;
						} else if ("SDKLoginSuccess".equals(eventName)) {
							// 获取需要的字段
							// 获取accessToken
							String taccessToken = json.optString("access_token");
							// 获取UID
							String tuid = json.optString("uid");
							// 获取userName
							String tuserName = json.optString("user_name");
							return;
						}

						// 获取需要的字段
						String tuserId = json.optString("userId");
						// 获取roleId
						String troleId = json.optString("roleId");
						// 获取roleName
						String troleName = json.optString("roleName");
						// 获取roleLevel
						String troleLevel = json.optString("roleLevel");
						// 获取vip
						String troleVipLevel = json.optString("roleVipLevel");
						// 获取serverId
						String tserverId = json.optString("serverId");
						// 获取serverName
						String tserverName = json.optString("serverName");
						// 获取tongName
						tongName = json.optString("tongName");
						// 获取createTime
						createTime = json.optString("createTime");
						// 获取currentTime
						String tcurrentTime = json.optString("currentTime");
						// 获取roleType
						String troleType = json.optString("roleType");
						// 获取gender
						String tgender = json.optString("gender");
						// 获取roleType_name
						String troleTypeName = json.optString("roleTypeName");
						// 获取battlePower
						String battlePower = json.optString("battlePower");
						// 获取friendsInfo
						String friendsInfo = json.optString("friendsInfo");
						// 获取openServerTime
						String openServerTime = json.optString("openServerTime");
						// 获取balance
						balance = json.optString("balance");

						// By this point tongName, createTime and balance are already cached for
						// openPay, even for event names that trigger no SDK call below. optString
						// gives an empty string for absent keys.
						GameRoleInfo gameRoleInfo = new GameRoleInfo();
						gameRoleInfo.setServerID(tserverId); // 服务器id
						gameRoleInfo.setServerName(tserverName); // 服务器名称
						gameRoleInfo.setGameRoleName(troleName); // 游戏角色名称
						gameRoleInfo.setGameRoleID(troleId); // 游戏角色id

						gameRoleInfo.setGameBalance(balance); // 游戏货币余额
						gameRoleInfo.setVipLevel(troleVipLevel); // vip等级
						gameRoleInfo.setGameUserLevel(troleLevel); // 游戏角色等级
						gameRoleInfo.setPartyName(tongName); // 游戏工会、帮派或军团名称
						gameRoleInfo.setRoleCreateTime(createTime); // 角色创建时间
						// Party ID, party role ID and name, and friend list are fixed values, not
						// taken from the JSON.
						gameRoleInfo.setPartyId("1"); // 游戏工会，帮会或军团id
						gameRoleInfo.setGameRoleGender(tgender); // 角色性别
						gameRoleInfo.setGameRolePower(battlePower); // 战力
						gameRoleInfo.setPartyRoleId("1"); // 角色党派Id
						gameRoleInfo.setPartyRoleName("帮主"); // 角色党派名称（如官员，帮主）
						gameRoleInfo.setProfessionId(troleType); // 游戏角色职业id
						gameRoleInfo.setProfession(troleTypeName); // 游戏角色职业名称
						gameRoleInfo.setFriendlist("无"); // 游戏好友关系列表

						// CreateRole reports twice, first with the flag true and then with false.
						// LevelUp and Login report once with false, and other names report
						// nothing.
						if ("CreateRole".equals(eventName)) {
							User.getInstance().setGameRoleInfo(mainActivity, gameRoleInfo, true);
							// enter game
							User.getInstance().setGameRoleInfo(mainActivity, gameRoleInfo, false);
						} else if ("LevelUp".equals(eventName)) {
							// 角色升级
							User.getInstance().setGameRoleInfo(mainActivity, gameRoleInfo, false);
						} else if ("Login".equals(eventName)) {
							// enter game
							User.getInstance().setGameRoleInfo(mainActivity, gameRoleInfo, false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Asks the SDK to log out. The game learns the outcome through the logout notifier.
	 */
	protected void logout() {

		mainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				User.getInstance().logout(mainActivity);
			}
		});
	}

	/**
	 * Does not involve the SDK; it only sends Back true to the game.
	 */
	protected void exit() {

		mainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				sdkListener.callback("Back", "true");
			}
		});
	}

	/**
	 * Both branches call SDK exit. When the SDK shows its own exit dialog, ending the app is left
	 * to the exit notifier; otherwise the Activity finishes and the process is killed at once.
	 */
	public void exitGame(String param) {

		mainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (QuickSDK.getInstance().isShowExitDialog()) {
					Sdk.getInstance().exit(mainActivity);
				} else {
					Sdk.getInstance().exit(mainActivity);
					mainActivity.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		});
	}

	/**
	 * Only tells the game to drop its login, sending Logout false where the SDK logout path sends
	 * true, and makes no SDK call.
	 */
	protected void switchAccount() {

		mainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				sdkListener.callback("LoginResponse", "false");
				sdkListener.callback("Logout", "false");
			}
		});
	}

	public void openCustomerSystem(String param) {

		mainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

			}
		});
	}

	public void openAppReview(String param) {

	}

	public void openQuestionWeb(String param) {

	}

	public void openShare(String param) {

	}

	public void openCommunitySystem(String param) {

	}

	public void openUserSystem(String param) {

	}

	public void syncSDKExtData(String sdkExtData) {

		mainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

			}
		});
	}

	/**
	 * A null URL is ignored. Otherwise it is trimmed and opened with ACTION_VIEW, and failures
	 * such as having no activity to handle it are printed.
	 */
	public void openURL(final String url) {

		mainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				try {
					if (url != null) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri contentUrl = Uri.parse(url.trim());
						intent.setData(contentUrl);
						mainActivity.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Starts WebViewActivity with the content string under the extra key data.
	 */
	public void openWebView(final String content) {

		mainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				try {
					Intent intent = new Intent();
					intent.setClass(mainActivity, WebViewActivity.class);
					intent.putExtra("data", content);
					mainActivity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	public void getGooglePayInfo(String param) {
	}

	public void changeLanguage(String arg) {

	}

	// ------------------------------------Activity生命周期回调------------------------------------------------------

	public void onStart() {

		// These lifecycle methods forward the event to the SDK with this Activity, so the SDK sees
		// only the events the host Activity passes through them.
		Sdk.getInstance().onStart(mainActivity);
	}

	public void onRestart() {

		Sdk.getInstance().onRestart(mainActivity);
	}

	public void onResume() {

		Sdk.getInstance().onResume(mainActivity);
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onPause() {

		Sdk.getInstance().onPause(mainActivity);
	}

	public void onStop() {

		Sdk.getInstance().onStop(mainActivity);
	}

	public void onDestroy() {

		// Unregisters the receiver registered by the constructor before the SDK's own teardown. A
		// second call would throw because the receiver is no longer registered.
		mainActivity.unregisterReceiver(gameSuccessReceiver);

		Sdk.getInstance().onDestroy(mainActivity);
	}

	public void onNewIntent(Intent intent) {

		Sdk.getInstance().onNewIntent(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Sdk.getInstance().onActivityResult(mainActivity, requestCode, resultCode, data);
	}

	public void onConfigurationChanged(Configuration newConfig) {

	}

	public void onBackPressed() {

	}

	public void onWindowFocusChanged(boolean hasFocus) {

	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	public void attachBaseContext(Context newBase) {

	}

	/**
	 * Channel's only route back to the game: each call carries an event key such as LoginResponse
	 * or Logout and a string value, often true or false.
	 */
	public static interface SDKListener {

		public void callback(String key, String data);
	}

	/**
	 * Receives the in-app init-success broadcast whose action is set up in the constructor.
	 */
	private class GameSuccessReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Answers with fixed settings: login verification on, channel name Quick and GM mode
			// off.
			sdkListener.callback("LoginVerify", "true");
			sdkListener.callback("ChannelName", "Quick");
			sdkListener.callback("GMMode", "false");
			initGame = true;
		}
	}

}
