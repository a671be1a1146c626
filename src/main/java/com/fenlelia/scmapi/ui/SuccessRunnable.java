package com.fenlelia.scmapi.ui;

/**
 * Task run once a reader session dialog has closed on success.
 */
public interface SuccessRunnable extends Runnable {
}
