/*
 * Declares the PIN-entry dialog contract, holding only an empty nested Callback interface.
 */
package com.fenlelia.scmapi.ui;

/**
 * Interface to display a dialog that allows to enter the PIN.
 */
public interface EnterPin {

    interface Callback {
    }
}
