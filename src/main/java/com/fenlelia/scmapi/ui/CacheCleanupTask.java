/*
 * Timer task that drops the null-key credential cache entry, the one requestPin(null) reads, under
 * the same map lock requestPin uses.
 */
package com.fenlelia.scmapi.ui;

import com.fenlelia.scmapi.CredentialValue;

import java.util.HashMap;
import java.util.TimerTask;

class CacheCleanupTask extends TimerTask {

    CacheCleanupTask() {
    }

    @Override
    public final void run() {
        HashMap<String, CredentialValue> hashMap = EnterPinDialog.Cache.entries;
        synchronized (hashMap) {
            hashMap.remove(null);
        }
    }
}
