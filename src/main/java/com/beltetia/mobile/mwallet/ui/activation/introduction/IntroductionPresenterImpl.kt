package com.beltetia.mobile.mwallet.ui.activation.introduction

/**
 * The presenter for the introduction screen. There is actually no special action to perform on
 * the introduction so this class is empty.
 */
class IntroductionPresenterImpl() : IntroductionPresenter
