/*
 * A single flag that is written and read on different threads; volatile makes each change visible
 * to the waiting thread without locking.
 */
package com.belnevex.mtsdk.dialog;

/**
 * Tells whether the privacy prompt is on screen; init waits while it is.
 */
public class DialogStatus {

    public static volatile boolean isShowing;
}
