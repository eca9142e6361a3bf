package com.jalvaza.sdk.publics;

/**
 * Switch-account callback a game may hand to AccountManager.setSwitchAccountCallback. The SDK
 * only stores it: switching accounts is reported through LoginOutCallback and a new login, so no
 * method is called on it.
 */
public interface ISwitchAccountCallback {
}
