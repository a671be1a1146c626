/*
 * Abstract base whose finalize only delegates to the superclass and, being final, cannot be
 * overridden further.
 */
package com.fenlelia.scmapi.ui;

abstract class ManagerFeature {
    @Override
    public final void finalize() throws Throwable {
        super.finalize();
    }

}
