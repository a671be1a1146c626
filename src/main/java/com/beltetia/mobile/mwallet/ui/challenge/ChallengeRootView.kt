/*
 * Declares the challenge root view contract as a plain BaseView with no extra members.
 */
package com.beltetia.mobile.mwallet.ui.challenge

import com.beltetia.mobile.incommon.ui.BaseView

interface ChallengeRootView : BaseView
