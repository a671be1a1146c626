package com.beltetia.mobile.mwallet.ui.activation.introduction

import com.beltetia.mobile.incommon.ui.BaseView

/**
 * View interface for the introduction screen.
 */
interface IntroductionView : BaseView
