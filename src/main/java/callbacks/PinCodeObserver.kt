/*
 * Hands a PIN typed in the settings' PIN dialog to the settings screen, as the biometric path
 * hands a decrypted one.
 */
package callbacks

import androidx.lifecycle.Observer

import com.beltetia.mobile.incommon.ui.pin.PinCodeEvent
import com.beltetia.mobile.incommon.ui.pin.PinCodeSet
import com.beltetia.mobile.mwallet.ui.main.settings.SettingsFragment

class PinCodeObserver(private val fragment: SettingsFragment) : Observer<PinCodeEvent> {

    override fun onChanged(value: PinCodeEvent) {
        if (value is PinCodeSet) fragment.onPinDecrypted(value.pinCode)
    }
}
