// Stand-in for the channel's login and payment SDK (com.quicksdk), which no registry serves.
package com.quicksdk.notifier;

public interface PayNotifier {

	void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

	void onFailed(String cpOrderID, String message, String trace);

	void onCancel(String cpOrderID);
}
