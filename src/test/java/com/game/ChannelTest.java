/*
 * Runs a real MainActivity under Robolectric and checks the Channel only through the log. Messages
 * to the game are read under the MainActivity tag, and calls into the SDK under the QuickSDK tag.
 * Each test clears the log just before the step it checks, so only that step's lines count. The
 * SDK's objects are static and outlive each test, while the activity and its Channel are new every
 * time.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.core.WebViewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Each job of the channel, started as the app joins it: MainActivity creates the Channel, and the
 * test does the game's part by calling it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

	/**
	 * Action of the broadcast that the channel answers with three setup messages, as
	 * gameReadyBroadcast shows; the tests send it to this package only.
	 */
	private static final String				INIT_SUCCESS	= "com.game.jule.RenderView.init.success";
	/**
	 * Single quotes and bare keys parse because org.json is lenient. money is in cents: 1234
	 * reaches the SDK as amount 12.34, and as price too.
	 */
	private static final String				PAY				= "{userID:'u1',serverID:'s1',serverName:'S1',roleId:'r1',roleName:'R1',level:'9',vipLevel:'2',"
			+ "orderID:'o1',productId:'p1',channelId:'0',productName:'Gems',money:'1234',productDesc:'60 gems',gameData:'x'}";

	private ActivityController<MainActivity>	controller;
	private MainActivity						activity;
	private Channel								channel;

	@Before
	public void start() {

		// setup runs create, start and resume, so the SDK init has already happened when each test
		// begins.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		channel = activity.channel;
	}

	/** What the game was told since the last clear, as "key: data". */
	private static List<String> game() {

		return logs("MainActivity");
	}

	/** What the SDK stand-in was handed since the last clear. */
	private static List<String> sdk() {

		return logs("QuickSDK");
	}

	private static List<String> logs(String tag) {

		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Signs the stand-in's user out, as it lives on between tests, then forgets the logs. */
	private void signedOut() {

		// Without this, a user left signed in by an earlier test would turn openLogin into an
		// account switch instead of a first login.
		channel.logout();
		ShadowLog.clear();
	}

	/**
	 * A first login sends exactly these four messages in this order; userId and token only need to
	 * be non-empty because the SDK makes random ones.
	 */
	private void assertLogin(List<String> messages) throws Exception {

		assertEquals("SubChannel: 0", messages.get(0));
		JSONObject extData = new JSONObject(messages.get(1).substring("LoginExtData: ".length()));
		assertEquals("game_name", extData.getString("game"));
		assertEquals("Android", extData.getString("platform"));
		assertFalse(extData.getString("userId").isEmpty());
		assertFalse(extData.getString("token").isEmpty());
		assertEquals("0", extData.getString("channelId"));
		assertEquals(Arrays.asList("LoginResponse: true", "HasSDKExit: false"), messages.subList(2, 4));
	}

	@Test
	public void startInitsTheSdk() {

		assertTrue(game().contains("SDK_INIT_SUCCESS: zh-cn"));
	}

	@Test
	public void initFailureShowsTheExitDialog() throws Exception {

		controller.pause().stop().destroy();
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// The SDK's init fails when the key is missing, so the activity is rebuilt to run init
		// again without it.
		shadowOf(pm).getInternalMutablePackageInfo("com.game").applicationInfo.metaData.remove("ProductKey");
		// Without this clear, the first activity's init message would still be in the log and the
		// check below would fail.
		ShadowLog.clear();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertFalse(game().contains("SDK_INIT_SUCCESS: zh-cn"));
		// The content frame still holds exactly one view even though init failed.
		assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.app_name), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
		assertEquals(activity.getString(R.string.sdk_init_fail), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

		// The negative button only closes the dialog and the activity keeps running, so the dialog
		// is shown again before the positive button, which finishes the activity.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work the click posted before the asserts look.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void gameReadyBroadcast() {

		ShadowLog.clear();
		// setPackage keeps the broadcast inside this app; its receiver runs only once the main
		// looper is idled.
		activity.sendBroadcast(new Intent(INIT_SUCCESS).setPackage(activity.getPackageName()));
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("LoginVerify: true", "ChannelName: Quick", "GMMode: false"), game());
	}

	@Test
	public void login() throws Exception {

		signedOut();
		channel.openLogin();
		assertEquals(4, game().size());
		assertLogin(game());
	}

	@Test
	public void logout() {

		signedOut();
		channel.openLogin();
		ShadowLog.clear();
		// Logging out while signed in first reports the login as gone, then the logout as done.
		channel.logout();
		assertEquals(Arrays.asList("LoginResponse: false", "Logout: true"), game());
	}

	@Test
	public void switchAccountAskedByTheGame() {

		ShadowLog.clear();
		// A switch that the game asks for reports a lost login and Logout false.
		channel.switchAccount();
		assertEquals(Arrays.asList("LoginResponse: false", "Logout: false"), game());
	}

	@Test
	public void switchAccountDoneByTheSdk() throws Exception {

		signedOut();
		channel.openLogin();
		String first = game().get(1);
		ShadowLog.clear();
		// A second openLogin while signed in makes the SDK switch accounts, which the game sees as
		// a logout followed by a full new login: 2 + 4 = 6 messages.
		channel.openLogin();

		List<String> messages = game();
		assertEquals(Arrays.asList("LoginResponse: false", "Logout: true"), messages.subList(0, 2));
		assertEquals(6, messages.size());
		assertLogin(messages.subList(2, 6));
		// Index 3 holds the new login's LoginExtData; fresh random ids make it differ from the
		// first.
		assertNotEquals(first, messages.get(3));

		ShadowLog.clear();
		// A third openLogin after the switch is expected to send the game nothing at all.
		channel.openLogin();
		assertTrue(game().isEmpty());
	}

	@Test
	public void payHandsTheOrderAndRoleToTheSdk() throws Exception {

		ShadowLog.clear();
		channel.openPay(PAY);
		// The SDK logs the order and the role as one line, order first, with a space between.
		String pay = sdk().get(0);
		assertTrue(pay, pay.startsWith("pay OrderInfo{cpOrderID=o1, goodsName=Gems, count=1, amount=12.34, goodsID=p1, goodsDesc=60 gems, price=12.34, "
				+ "extrasParams={\"orderID\":\"o1\",\"game\":\"game_name\",\"platform\":\"Android\",\"userID\":\"u1\"}} "));
		assertTrue(pay, pay.contains("GameRoleInfo{serverID=s1, serverName=S1, gameRoleName=R1, gameRoleID=r1, "));
		// With no role synced yet, the balance is 0 and the party name is a fixed default.
		assertTrue(pay, pay.contains("gameUserLevel=9, vipLevel=2, gameBalance=0, partyName=联盟}"));

		ShadowLog.clear();
		JSONObject missing = new JSONObject(PAY);
		missing.remove("gameData");
		channel.openPay(missing.toString());
		// Without gameData the order is expected never to reach the SDK.
		assertTrue(sdk().isEmpty());
	}

	@Test
	public void roleSync() {

		ShadowLog.clear();
		channel.syncChannelInfo("{eventType:'Other',eventName:'Login',roleId:'r1'}");
		// An eventType other than Platform15 is not reported to the SDK.
		assertTrue(sdk().isEmpty());

		channel.syncChannelInfo("{eventType:'Platform15',eventName:'CreateRole',roleId:'r1',balance:'500',tongName:'T',createTime:'1700000000'}");
		List<String> reports = sdk();
		// CreateRole reports the role twice, first with isCreate true, then with false.
		assertEquals(2, reports.size());
		assertTrue(reports.get(0).startsWith("setGameRoleInfo true GameRoleInfo{"));
		assertTrue(reports.get(1).startsWith("setGameRoleInfo false GameRoleInfo{"));
		assertTrue(reports.get(0).contains("gameRoleID=r1"));

		ShadowLog.clear();
		channel.openPay(PAY);
		// Synced values carry into later payments: the create time, balance 500 and party name T
		// replace 0 and the default.
		assertTrue(sdk().get(0).contains("roleCreateTime=1700000000, gameUserLevel=9, vipLevel=2, gameBalance=500, partyName=T}"));
	}

	@Test
	public void backKeyTellsTheGame() {

		ShadowLog.clear();
		activity.onBackPressed();
		assertEquals(Arrays.asList("Back: true"), game());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void exitGameFinishes() {

		ShadowLog.clear();
		// exitGame calls the SDK's exit and then finishes the activity; an empty argument is
		// enough.
		channel.exitGame("");
		assertEquals(Arrays.asList("exit"), sdk());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void openUrl() {

		// The URL is trimmed before it goes into an ACTION_VIEW intent.
		channel.openURL("  https://example.com/news  ");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/news", intent.getDataString());

		// getNextStartedActivity consumed the earlier intent, so null here means a null URL
		// started nothing new.
		channel.openURL(null);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void openWebView() {

		channel.openWebView("<p>公告</p>");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

		// The intent is fed to a real WebViewActivity to check the HTML arrives unchanged; its
		// WebView is the only child of the content frame.
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("<p>公告</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void lifecycleReachesTheSdk() {

		ShadowLog.clear();
		controller.pause().stop().destroy();
		// Only these three lifecycle calls reach the SDK, in this order.
		assertEquals(Arrays.asList("onPause", "onStop", "onDestroy"), sdk());

		// The activity is destroyed, so the app context sends the broadcast; no game message means
		// the channel no longer answers after destroy.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(INIT_SUCCESS).setPackage(activity.getPackageName()));
		ShadowLooper.idleMainLooper();
		assertTrue(game().isEmpty());
	}
}
