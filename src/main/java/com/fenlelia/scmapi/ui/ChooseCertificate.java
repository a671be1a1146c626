/*
 * Declares a certificate picker contract holding only an empty nested Callback interface.
 */
package com.fenlelia.scmapi.ui;

/**
 * Interface to display a pop up allowing to choose a certificate in a list.
 */
public interface ChooseCertificate {
    interface Callback {
    }
}
