/*
 * The user's profile, chosen at the start of the activation; it sets the prerequisites shown and
 * the steps that follow.
 */
package com.beltetia.mobile.mwallet.model

import mc.gouv.mconnect.R

enum class ProfileChoice(val allowed: Boolean, val titleRessourceId: Int, val titleStepRessourceId: Int) {
    MONEGASQUE(true, R.string.profile_choice_monegasque, R.string.activation_step_title),
    RESIDENT(true, R.string.profile_choice_resident, R.string.activation_step_title),
    JOBSEEKER(true, R.string.profile_choice_jobseeker, R.string.activation_step_title_jobseeker)
}
