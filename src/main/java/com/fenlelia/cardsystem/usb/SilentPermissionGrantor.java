/*
 * Holds a static permission-grant hook that always returns false, so no USB permission is ever
 * granted through it.
 */
package com.fenlelia.cardsystem.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;

class SilentPermissionGrantor
{

    private SilentPermissionGrantor()
    {
    }

    public static boolean grantPermission(Context context, UsbDevice usbDevice)
    {
        return false;
    }


}
