/*
 * Runs the game's launcher screen and ties it to one Channel. The Channel is built when the base
 * context arrives, before onCreate. Every later callback first lets Activity do its own work and
 * then passes the same arguments on. Messages for the game come back through a single listener,
 * which here only writes them to the log.
 */
package com.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

/**
 * <p>
 * The launcher activity. It joins the game to {@link Channel} and forwards each Activity callback
 * that Channel has a hook for.
 * </p>
 * 
 */
public class MainActivity extends Activity {

	/**
	 * The tests read the game's messages back from the log under this tag, so renaming it breaks
	 * them.
	 */
	private static final String TAG = "MainActivity";

	/**
	 * Created once the base context is attached, so its hook for attachBaseContext is reached too.
	 */
	Channel channel;

	/**
	 * Hands each message to the game. With no engine here, each key and its data are logged.
	 */
	private final Channel.SDKListener listener = new Channel.SDKListener() {

		@Override
		public void callback(String key, String data) {
			// Each message becomes one log line of the form key: data, such as Back: true, which
			// the tests compare word for word.
			Log.i(TAG, key + ": " + data);
		}
	};

	@Override
	protected void attachBaseContext(Context newBase) {

		super.attachBaseContext(newBase);
		// Building the Channel here, not in onCreate, means it exists before any callback that
		// uses it. super runs first, so the activity already has its base context when the Channel
		// is handed the same one.
		channel = new Channel(this, listener);
		channel.attachBaseContext(newBase);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		channel.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {

		super.onStart();
		channel.onStart();
	}

	@Override
	protected void onRestart() {

		super.onRestart();
		channel.onRestart();
	}

	@Override
	protected void onResume() {

		super.onResume();
		channel.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
		channel.onPause();
	}

	@Override
	protected void onStop() {

		super.onStop();
		channel.onStop();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		channel.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		channel.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		channel.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		channel.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		channel.onConfigurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		channel.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		channel.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * The back key only tells the game (Back true); the activity stays.
	 */
	@Override
	public void onBackPressed() {

		// Activity's own onBackPressed is never called, so the default finish does not happen.
		channel.onBackPressed();
		channel.exit();
	}

}
