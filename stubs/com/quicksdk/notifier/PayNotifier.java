// Stand-in for the QuickSDK host framework's PayNotifier (the game's payment result listener).
package com.quicksdk.notifier;

public interface PayNotifier {

    /**
     * @param sdkOrderID   the platform order id given to pay (may be empty)
     * @param cpOrderID    the game's own order id from OrderInfo
     * @param extrasParams the OrderInfo's extras, handed back unchanged
     */
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onCancel(String cpOrderID);

    void onFailed(String cpOrderID, String message, String trace);
}
