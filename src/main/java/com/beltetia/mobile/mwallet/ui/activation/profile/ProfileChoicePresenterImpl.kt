/*
 * Profile choice presenter keeping the fragment and context passed at construction.
 */
package com.beltetia.mobile.mwallet.ui.activation.profile

import android.content.Context

class ProfileChoicePresenterImpl(val fragment: ProfileChoiceFragment,
                                 val context: Context) : ProfileChoicePresenter {

}
