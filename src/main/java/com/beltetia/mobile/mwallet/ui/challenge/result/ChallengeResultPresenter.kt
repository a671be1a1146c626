/*
 * Empty presenter contract for the result screen; it declares no operations.
 */
package com.beltetia.mobile.mwallet.ui.challenge.result

interface ChallengeResultPresenter {

}
