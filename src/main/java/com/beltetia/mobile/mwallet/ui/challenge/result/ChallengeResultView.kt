/*
 * Empty view contract implemented by the result fragment; it declares nothing.
 */
package com.beltetia.mobile.mwallet.ui.challenge.result

interface ChallengeResultView {

}
