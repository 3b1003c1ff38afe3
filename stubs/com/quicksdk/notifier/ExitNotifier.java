// Stand-in for the channel's login and payment SDK (com.quicksdk), which no registry serves.
package com.quicksdk.notifier;

public interface ExitNotifier {

	void onSuccess();

	void onFailed(String message, String trace);
}
