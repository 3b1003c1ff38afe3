/*
 * Checks, under Robolectric's package manager, that the microphone check reads the app's requested
 * permissions and needs every one of them.
 */
package com.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidAdapterTest {

	@Test
	public void microphonePermissionNeedsAllFour() {

		Application app = RuntimeEnvironment.getApplication();
		// The manifest asks for all four.
		assertTrue(AndroidAdapter.openMircrophonePermission(app));

		// The mutable package info lets the test rewrite what the package manager reports for this
		// app.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// Only three are listed, and each is marked granted at the same index, so the false result
		// shows that a missing entry fails the check even when all listed ones are granted.
		info.requestedPermissions = new String[] { Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.READ_EXTERNAL_STORAGE };
		info.requestedPermissionsFlags = new int[] { PackageInfo.REQUESTED_PERMISSION_GRANTED, PackageInfo.REQUESTED_PERMISSION_GRANTED, PackageInfo.REQUESTED_PERMISSION_GRANTED };
		assertFalse(AndroidAdapter.openMircrophonePermission(app));
	}
}
