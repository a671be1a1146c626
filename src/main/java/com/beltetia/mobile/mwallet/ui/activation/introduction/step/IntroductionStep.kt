/*
 * The pages of the introduction, in their order: an image, a title, up to three explanation lines
 * and the text of the button that leads on. position is the page's index.
 */
package com.beltetia.mobile.mwallet.ui.activation.introduction.step

import mc.gouv.mconnect.R

enum class IntroductionStep(
    val position: Int,
    val order: Int,
    val imageRes: Int,
    val titleRes: Int,
    val firstExplanationRes: Int?,
    val secondExplanationRes: Int?,
    val thirdExplanationRes: Int?,
    val buttonTextRes: Int
) {
    WELCOME(0, 0, R.drawable.intro_step_welcome, R.string.introduction_welcome_title, R.string.introduction_welcome_explanation, null, null, R.string.common_next),
    IDENTITY(1, 1, R.drawable.intro_step_identity, R.string.introduction_identity_title, R.string.introduction_identity_first, R.string.introduction_identity_second, null, R.string.common_next),
    START(2, 2, R.drawable.intro_step_start, R.string.introduction_start_title, R.string.introduction_start_first, R.string.introduction_start_second, R.string.introduction_start_third, R.string.introduction_start_button)
}
