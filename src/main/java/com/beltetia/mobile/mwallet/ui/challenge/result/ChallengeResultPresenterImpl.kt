/*
 * Holds only the result fragment, which onStart reaches back through to update its views.
 */
package com.beltetia.mobile.mwallet.ui.challenge.result

class ChallengeResultPresenterImpl(val fragment: ChallengeResultFragment) :
    ChallengeResultPresenter {

}
