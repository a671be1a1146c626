package com.beltetia.mobile.incommon.ui

// Base fragment for the child screens of a feature.
abstract class FeatureChildFragment : BaseFragment() {

    // Property to check if the feature is enabled (can be overridden in sub-classes).
    open fun isFeatureEnabled(): Boolean = true
}
