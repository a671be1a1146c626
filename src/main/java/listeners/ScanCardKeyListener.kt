/*
 * Key listener of the full-screen bottom sheets: a released back key dismisses the sheet through
 * its fragment, so the fragment manager stays in step with what is shown.
 */
package listeners

import android.content.DialogInterface
import android.view.KeyEvent

import androidx.fragment.app.DialogFragment

class ScanCardKeyListener(private val dialogFragment: DialogFragment) : DialogInterface.OnKeyListener {

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) return false
        if (event?.action == KeyEvent.ACTION_UP) dialogFragment.dismissAllowingStateLoss()
        return true
    }
}
