package com.jalvaza.sdk.publics.callback;

/**
 * Choice made in the exit dialog of ILewanSDK.showExitGameDialog.
 */
public interface IExitGameListenter {

    /**
     * The user chose to exit; the SDK has already been released.
     */
    void onExitGame();

    /**
     * The user went back to the game.
     */
    void onBackGame();
}
