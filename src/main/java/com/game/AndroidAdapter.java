/*
 * Reports whether the app already holds the audio and storage permissions listed below, without
 * requesting any, and names the first missing one in a warning log.
 */
package com.game;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

/**
 * <p>
 * AndroidAdapter适配器，兼容Android6.0
 * </p>
 * 
 */
public class AndroidAdapter {

	private static final String TAG = "AndroidAdapter";

	/**
	 * 是否打开麦克风权限
	 */
	public static boolean openMircrophonePermission(final Context context) {

		// Runtime permissions start at API 23 (Android 6.0). On older releases the check is
		// skipped and the answer is true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			String[] permissions = new String[] { Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

			PackageManager pm = context.getPackageManager();

			String packageName = context.getPackageName();

			for (int i = 0; i < permissions.length; i++) {
				int checkPerm = pm.checkPermission(permissions[i], packageName);

				if (PackageManager.PERMISSION_GRANTED != checkPerm) {
					Log.w(TAG, "required permission not granted . permission = " + permissions[i]);
					return false;
				}
			}
			return true;
		}
		return true;

	}

}
