package com.beltetia.mobile.mwallet.ui.activation.introduction

/**
 * Presenter interface for the introduction screen.
 */
interface IntroductionPresenter
