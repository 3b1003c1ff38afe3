// Stand-in for the channel's login and payment SDK (com.quicksdk), which no registry serves.
// init checks that the product code and key are set; exit and the lifecycle calls only log their name.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class Sdk {

	static final String			TAG			= "QuickSDK";

	private static final Sdk	instance	= new Sdk();

	public static Sdk getInstance() {

		return instance;
	}

	public void init(Activity activity, String productCode, String productKey) {

		if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(productKey)) {
			QuickSDK.getInstance().initNotifier.onFailed("productCode and productKey are required", "");
		} else {
			QuickSDK.getInstance().initNotifier.onSuccess();
		}
	}

	public void exit(Activity activity) {

		Log.d(TAG, "exit");
	}

	public void onCreate(Activity activity) {

		Log.d(TAG, "onCreate");
	}

	public void onStart(Activity activity) {

		Log.d(TAG, "onStart");
	}

	public void onRestart(Activity activity) {

		Log.d(TAG, "onRestart");
	}

	public void onResume(Activity activity) {

		Log.d(TAG, "onResume");
	}

	public void onPause(Activity activity) {

		Log.d(TAG, "onPause");
	}

	public void onStop(Activity activity) {

		Log.d(TAG, "onStop");
	}

	public void onDestroy(Activity activity) {

		Log.d(TAG, "onDestroy");
	}

	public void onNewIntent(Intent intent) {

		Log.d(TAG, "onNewIntent");
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

		Log.d(TAG, "onActivityResult");
	}
}
