/*
 * View contract for the introduction screen that adds nothing to BaseView.
 */
package com.beltetia.mobile.mwallet.ui.challenge.introduction

import com.beltetia.mobile.incommon.ui.BaseView

interface ChallengeIntroductionView : BaseView {

}
