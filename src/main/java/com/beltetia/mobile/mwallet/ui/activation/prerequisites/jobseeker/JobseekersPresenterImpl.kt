/*
 * Jobseeker presenter whose lateinit fragment reference the fragment assigns after construction.
 */
package com.beltetia.mobile.mwallet.ui.activation.prerequisites.jobseeker

class JobseekersPresenterImpl : JobseekersPresenter {

    lateinit var fragment: JobseekersFragment

}
