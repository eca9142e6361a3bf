package com.jalvaza.sdk.h.image;

import java.io.File;

/**
 * Result of a save: at most one of these is called per capture.
 */
public interface ScreenshotCallback {
    /**
     * call back when failed to save
     */
    void onSaveFailed();

    /**
     * call back when the bitmap is saved.
     *
     * @param file the file saved
     */
    void onSaved(File file);
}
