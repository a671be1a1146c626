/*
 * Lifecycle observer that releases the thread waiting in requestPin: onCreate counts the shared latch
 * down once. With a count of one the first call opens it, and repeated calls leave it at zero.
 */
package com.fenlelia.scmapi.ui;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.CountDownLatch;

class DialogCreatedObserver implements DefaultLifecycleObserver {
    public final CountDownLatch latch;

    public DialogCreatedObserver(CountDownLatch countDownLatch) {
        this.latch = countDownLatch;
    }

    @Override
    public final void onCreate(LifecycleOwner lifecycleOwner) {
        latch.countDown();
    }
}
