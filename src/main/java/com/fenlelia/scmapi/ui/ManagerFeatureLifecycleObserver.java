/*
 * Lifecycle observer for manager features, attached to a LifecycleOwner; onStart and onStop are
 * empty, so those transitions have no effect here.
 */
package com.fenlelia.scmapi.ui;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

class ManagerFeatureLifecycleObserver implements DefaultLifecycleObserver {

    @Override
    public final void onPause(LifecycleOwner owner) {
        throw null;
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
        throw null;
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        throw null;
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        throw null;
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
    }
}
