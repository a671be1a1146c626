/*
 * Presenter holding only the fragment and context, which the adapter uses to reach navigation.
 */
package com.beltetia.mobile.mwallet.ui.activation.choice

import android.content.Context

class ActivationChoicePresenterImpl(val fragment: ActivationChoiceFragment, val context: Context) : ActivationChoicePresenter
