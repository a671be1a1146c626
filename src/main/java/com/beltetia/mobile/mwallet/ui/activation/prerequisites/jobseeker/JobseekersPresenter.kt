/*
 * Presenter contract for the jobseeker screen; it declares no members.
 */
package com.beltetia.mobile.mwallet.ui.activation.prerequisites.jobseeker

interface JobseekersPresenter {
}
