// Stand-in for the channel's login and payment SDK (com.quicksdk), which no registry serves.
// login signs in a new guest, or switches to one when somebody is signed in; logout forgets the user.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {

	private static final User	instance	= new User();

	private UserInfo			user;

	public static User getInstance() {

		return instance;
	}

	public void login(Activity activity) {

		boolean switching = user != null;
		// Signs in at once, while the channel SDK's login first shows its own sign-in screen.
		user = new UserInfo(UUID.randomUUID().toString(), UUID.randomUUID().toString());
		if (switching) {
			QuickSDK.getInstance().switchAccountNotifier.onSuccess(user);
		} else {
			QuickSDK.getInstance().loginNotifier.onSuccess(user);
		}
	}

	public void logout(Activity activity) {

		user = null;
		QuickSDK.getInstance().logoutNotifier.onSuccess();
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreate) {

		Log.d(Sdk.TAG, "setGameRoleInfo " + isCreate + " " + role);
	}
}
