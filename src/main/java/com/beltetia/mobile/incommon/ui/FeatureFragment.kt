/*
 * Hosts a series of child fragments, keyed by string tags, in one container and keeps its own
 * record of which tag is shown. onCreateView restores currentTag and tagStack from the bundle
 * written by onSaveInstanceState, then shows either the default or the restored tag through
 * showFragment. showFragment pushes onto tagStack, while goBack and popToTag move back through it.
 * If popToTag hits an IllegalStateException, the tag is kept in pendingTag and replayed from onResume,
 * and commitFailed makes showFragment run again even for the current tag.
 */
package com.beltetia.mobile.incommon.ui

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import java.util.Stack

abstract class FeatureFragment : BaseFragment() {
    /**
     * Tags in display order with the latest on top. "NO_FRAGMENT" sits at the bottom as a floor
     * that goBack won't cross. Because it is lateinit, nothing may read it before onCreateView
     * assigns it.
     */
    private lateinit var tagStack: Stack<String>
    private var currentTag: String? = "NO_FRAGMENT"
    private var currentChild: FeatureChildFragment? = null
    /**
     * Holds the tag whose pop threw IllegalStateException until onResume retries it.
     */
    private var pendingTag: String? = null
    private var commitFailed = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Restore previous state. A view made again without a bundle (the fragment back from the
        // back stack) keeps the record this instance already holds.
        if (savedInstanceState != null || !this::tagStack.isInitialized) {
            currentTag = savedInstanceState?.getString("CURRENT_TAG")

            tagStack = Stack<String>().apply {
                savedInstanceState?.getStringArrayList("TAG_STACK")?.let { addAll(it) }
            }
        }

        // Ensure 'NO_FRAGMENT' is in the stack
        if (tagStack.isEmpty()) {
            tagStack.push("NO_FRAGMENT")
        }

        // Display current fragment
        if ("NO_FRAGMENT" == currentTag) {
            // No fragment shown yet, show the default one
            showFragment(getDefaultTag())
        } else {
            // On a first creation, currentTag is null here rather than "NO_FRAGMENT", so this
            // branch falls back to getDefaultTag(). A restored or kept tag equals currentTag, so
            // showFragment only refreshes currentChild.
            val newTag: String = currentTag ?: getDefaultTag()
            showFragment(newTag)
        }
        // Returning null means this fragment inflates no view of its own.
        return null
    }

    /**
     * If the top of tagStack already equals pendingTag, nothing is popped; otherwise popToTag
     * runs. In both cases pendingTag and commitFailed are cleared before super.onResume().
     */
    override fun onResume() {
        //check if pending tag is not null will pop to tag in tagStack
        pendingTag?.let {
            if(tagStack.isNotEmpty()){
                if (tagStack.peek() == pendingTag) {
                    if(tagStack.peek() == pendingTag){
                        // Current fragment is already on top
                        childFragmentManager.findFragmentByTag(currentTag)
                    }
                }
                else{
                    popToTag(pendingTag!!)
                }
            }
            else{
                popToTag(pendingTag!!)
            }
            pendingTag = null
            commitFailed = false
        }
        super.onResume()
    }

    final override fun onSaveInstanceState(bundle: Bundle) {
        // Save state
        bundle.putString("CURRENT_TAG", currentTag)

        // Copied into an ArrayList because the bundle stores string lists, and Stack iterates
        // bottom to top, so onCreateView rebuilds the same order.
        bundle.putStringArrayList("TAG_STACK", ArrayList(tagStack))
    }

    /**
     * Returns true when the back press is handled here. With [NO_FRAGMENT, home, detail], the
     * entry below the top is "home", so "detail" is popped and currentTag becomes "home". With
     * [NO_FRAGMENT, home] that entry is "NO_FRAGMENT", and false leaves the press to the caller. A
     * disabled child consumes the press without changes.
     */
    fun goBack(): Boolean {
        val currentFragment = childFragmentManager.findFragmentByTag(currentTag)

        if (currentFragment is FeatureChildFragment) {
            if (!currentFragment.isFeatureEnabled()) {
                return true
            }

            if (tagStack.isEmpty()) {
                return false
            }

            if (tagStack.size <= 1 || tagStack[tagStack.size-2] == "NO_FRAGMENT") {
                // If it's the last fragment, allow the back behavior
                return false
            }

            // Pop the current fragment from the stack
            tagStack.pop()
            childFragmentManager.popBackStack()

            // Get the previous tag from the stack
            currentTag = tagStack.peek()
            val fragment = childFragmentManager.findFragmentByTag(currentTag)
            if (fragment is FeatureChildFragment) {
                currentChild = fragment!!
            }

            return true
        }
        return false
    }

    /**
     * When tag is already current and no commit failed, this only refreshes currentChild.
     * Otherwise it reuses the fragment found by tag or builds one with createFragment, and it adds
     * the fragment to the back stack only when new. A null from createFragment changes nothing.
     * The tag is pushed even for an existing fragment, so tagStack can hold duplicates.
     */
    private fun showFragment(tag: String, vararg args: Parcelable) {
        if(tag != currentTag || commitFailed){
            var isNew = false
            var currentFragment = childFragmentManager.findFragmentByTag(tag)

            if (currentFragment == null) {
                isNew = true
                currentFragment = createFragment(tag, *args)
                if(currentFragment == null){
                    return
                }
            }

            val transaction = childFragmentManager.beginTransaction()

            transaction.replace(getContainerId(), currentFragment, tag)

            if (isNew) {
                transaction.addToBackStack(tag)
            }

            // Committing the transaction
            transaction.commit()

            // Update tags
            currentTag = tag

            // Manage the tag stack
            tagStack.add(tag)
            currentChild = currentFragment as? FeatureChildFragment

        }
        else if (currentChild == null) {
            currentChild = childFragmentManager.findFragmentByTag(currentTag) as? FeatureChildFragment
        }
    }

    /**
     * Pop back stack to specified TAG
     *
     * @param tag name of the destination fragment
     */
    fun popToTag(tag: String, vararg args:Parcelable) {
        try{
            val targetFragment = childFragmentManager.findFragmentByTag(tag)
            // tagStack is popped until currentTag reaches tag or "NO_FRAGMENT". For [NO_FRAGMENT,
            // a, b, c] with current "c" and tag "a", one pop makes current "b" and the next makes
            // it "a", leaving [NO_FRAGMENT, a]. If the stack empties first, tag becomes its only
            // entry.
            if (targetFragment != null) {
                //Pop back stack to the specified tag
                childFragmentManager.popBackStackImmediate(tag, 0)

                // Update the tag stack and current tag
                while (currentTag != tag && currentTag != "NO_FRAGMENT") {
                    tagStack.pop()
                    if(tagStack.empty()){
                        currentTag = tag
                        tagStack.add(tag)
                    }
                    else{
                        currentTag = tagStack.peek()
                    }
                }

                if (targetFragment is FeatureChildFragment) {
                    currentChild = targetFragment
                }
            } else {
                // If tag does not exists, show the fragment directly
                tagStack.clear()
                childFragmentManager.popBackStackImmediate()

                // The stack was cleared, so afterwards it holds only tag, with no "NO_FRAGMENT"
                // floor beneath it.
                showFragment(tag, *args)
            }
        }
        catch (e: IllegalStateException){
            //Storing requested tag to pop it later
            pendingTag = tag
            commitFailed = true
        }
    }

    abstract fun getDefaultTag(): String

    abstract fun getContainerId(): Int

    abstract fun createFragment(tag: String, vararg args: Parcelable): Fragment?
}
