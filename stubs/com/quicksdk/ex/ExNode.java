// Stand-in for the QuickSDK host framework's ExNode (the step at which a plug-in error happened).
package com.quicksdk.ex;

public enum ExNode {
    INIT,
    LOGIN,
    LOGOUT,
    PAY,
    EXIT
}
