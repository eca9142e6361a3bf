package com.jalvaza.sdk.dialogbuilder;

/**
 * Namespace of the dialog builder's listener (see BaseDialogNewView.ParamsBuilder.setListener,
 * which stores it in DialogConfig.DialogConfigData.listener).
 */
public class SuperDialog {

    /**
     * Listener a builder keeps for its dialog. Nothing in the SDK calls it back, so it declares
     * no method.
     */
    public interface DialogListener {
    }
}
