/*
 * The header actions of the card step: the help (action 0) lists how to scan the card, the step
 * title's info (action 1) how to enter its PIN.
 */
package com.beltetia.mobile.mwallet.ui.challenge.strongauth

import android.content.Intent
import android.view.View

import com.beltetia.mobile.mwallet.ui.help.HelpActivity
import com.beltetia.mobile.mwallet.ui.help.HelpListId

class FragmentClickListener(
    private val fragment: ChallengePinCardFragment,
    private val action: Int
) : View.OnClickListener, (View) -> Unit {

    override fun onClick(view: View) {
        val list = if (action == 0) HelpListId.SCAN_ACTIVATION_ID else HelpListId.ENTER_PIN_CODE_ID
        fragment.startActivity(
            Intent(fragment.context, HelpActivity::class.java)
                .putExtra(HelpActivity.EXTRA_LIST_ID, list.ordinal)
        )
    }

    override fun invoke(view: View) = onClick(view)
}
