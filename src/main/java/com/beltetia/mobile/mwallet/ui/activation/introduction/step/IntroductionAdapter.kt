/*
 * Supplies the pages of a ViewPager2 introduction, one per IntroductionStep but never more than
 * count; each page is a new IntroductionStepFragment given the shared listener and its step under
 * "step_key".
 */
package com.beltetia.mobile.mwallet.ui.activation.introduction.step

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.beltetia.mobile.mwallet.ui.activation.introduction.step.IntroductionStepFragment.IntroductionItemStepListener

class IntroductionAdapter(
    manager: FragmentManager,
    lifecycle: Lifecycle,
    private val count: Int,
    val listener: IntroductionItemStepListener
) : FragmentStateAdapter(manager, lifecycle) {

    override fun getItemCount(): Int {
        val size = IntroductionStep.entries.size
        return if (size > count) count else size
    }

    override fun createFragment(position: Int): Fragment {
        // Keeps the first count entries in declaration order, then sorts them by order, so
        // position 0 is the lowest order among the kept entries.
        val step = IntroductionStep.entries.take(count).sortedBy { it.order }[position]
        return IntroductionStepFragment(listener).apply { arguments = bundleOf("step_key" to step) }
    }
}
