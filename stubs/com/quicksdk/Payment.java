// Stand-in for the channel's login and payment SDK (com.quicksdk), which no registry serves.
// pay logs the order and the role and always answers unpaid.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {

	private static final Payment	instance	= new Payment();

	public static Payment getInstance() {

		return instance;
	}

	public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {

		Log.d(Sdk.TAG, "pay " + order + " " + role);
		// The channel SDK's pay first opens a payment screen instead.
		QuickSDK.getInstance().payNotifier.onFailed(order.getCpOrderID(), "unpaid", "");
	}
}
