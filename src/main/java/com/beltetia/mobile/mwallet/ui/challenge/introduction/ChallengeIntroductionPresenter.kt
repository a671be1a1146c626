/*
 * Empty presenter contract for the introduction screen; it declares no operations.
 */
package com.beltetia.mobile.mwallet.ui.challenge.introduction

interface ChallengeIntroductionPresenter {

}
