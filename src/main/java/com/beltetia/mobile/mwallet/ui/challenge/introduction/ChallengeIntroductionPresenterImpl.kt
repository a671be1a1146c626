/*
 * Empty presenter; the introduction fragment only checks whether an instance exists.
 */
package com.beltetia.mobile.mwallet.ui.challenge.introduction

class ChallengeIntroductionPresenterImpl() :
    ChallengeIntroductionPresenter {

}
