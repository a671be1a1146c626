/*
 * The main screen: the home, services and settings pages in a pager driven by the bottom
 * navigation. The wallet is locked until it is unlocked with its PIN (or biometrics): the PIN
 * dialog shows while no user info is loaded, and a typed PIN goes to the presenter's unlock.
 */
package com.beltetia.mobile.mwallet.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.beltetia.mobile.incommon.ui.BaseFragment
import com.beltetia.mobile.incommon.ui.pin.PinCodeEvent
import com.beltetia.mobile.incommon.ui.pin.PinCodeLiveDataBus
import com.beltetia.mobile.incommon.ui.pin.PinCodeSet
import com.beltetia.mobile.mwallet.databinding.MainRootFragmentBinding
import com.beltetia.mobile.mwallet.manager.impl.UserInfoManagerImpl
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.ui.common.pin.PinCodeDialog
import com.beltetia.mobile.mwallet.ui.main.expirationalert.ExpirationAlertDialog
import com.beltetia.mobile.mwallet.ui.main.home.HomeFragment
import com.beltetia.mobile.mwallet.ui.main.onbordingsuccess.OnBoardingSuccessDialog
import com.beltetia.mobile.mwallet.ui.main.services.ServicesFragment
import com.beltetia.mobile.mwallet.ui.main.settings.SettingsFragment

import mc.gouv.mconnect.R

class MainRootFragment : BaseFragment(), MainRootView {

    val expirationAlertDialog = ExpirationAlertDialog()

    private var binding: MainRootFragmentBinding? = null
    private var presenter: MainRootPresenterImpl? = null
    /**
     * Non-null exactly while this fragment's PIN dialog is open; it keeps a second dialog from
     * being stacked and gates pinObserver.
     */
    private var pinCodeDialog: PinCodeDialog? = null

    /**
     * pages and titles are parallel to the pager positions and to the order in createFragment:
     * position 1 is the services menu item with the R.string.main_services title, so reordering
     * one list means reordering all three.
     */
    private val pages = listOf(R.id.main_navigation_home, R.id.main_navigation_services, R.id.main_navigation_settings)
    private val titles = listOf(R.string.main_home, R.string.main_services, R.string.main_settings)

    /**
     * A PIN set on the shared bus while no dialog of this fragment is open is ignored, so only a
     * PIN typed here reaches unlock.
     */
    private val pinObserver = Observer<PinCodeEvent> { event ->
        if (event is PinCodeSet && pinCodeDialog != null) presenter?.unlock(event.pinCode)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        MainRootFragmentBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is built anew for each view, and its managers are set before the pages or
        // the PIN dialog can call it.
        presenter = MainRootPresenterImpl(this, requireContext()).also {
            it.userInfoManager = UserInfoManagerImpl()
            it.rootFragment = this
        }
        binding?.apply {
            refreshScreens()
            // With swiping off, the page changes only through the bottom navigation or through
            // code setting currentItem.
            viewPager.isUserInputEnabled = false
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Keeps the title and the checked menu item in step with the pager, also when
                    // the page is set from code.
                    title.setText(titles[position])
                    bottomNavigation.menu.findItem(pages[position]).isChecked = true
                }
            })
            bottomNavigation.setOnItemSelectedListener { item ->
                viewPager.currentItem = pages.indexOf(item.itemId)
                true
            }
        }
        // Tied to the view's lifecycle, so the observer stops with the view and is not added twice
        // when the view is created again.
        PinCodeLiveDataBus.observe(viewLifecycleOwner, pinObserver)
        // The intent extra stays set after the fragment is recreated, so a saved state means the
        // success dialog was already shown.
        if (activity?.intent?.getBooleanExtra(MainActivity.EXTRA_ONBOARDING, false) == true && savedInstanceState == null) {
            OnBoardingSuccessDialog.newInstance(this).show(parentFragmentManager, "OnBoardingSuccessDialog")
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume without loaded user info asks for the PIN; showPinDialog's null check keeps
        // an open dialog from being doubled.
        if (UserData.userInfo == null) showPinDialog(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, the binding?. calls in the other methods do nothing.
        binding = null
    }

    /**
     * Shows the PIN dialog that unlocks the wallet (and offers biometrics where enrolled), or
     * closes it.
     */
    fun showPinDialog(show: Boolean) {
        // Posted to the UI thread so callers on any thread can use it; without an activity nothing
        // happens.
        activity?.runOnUiThread {
            // isAdded is checked because childFragmentManager needs the fragment to be attached.
            if (show && pinCodeDialog == null && isAdded) {
                pinCodeDialog = PinCodeDialog.newInstance(R.string.pin_code_title, R.string.pin_code_explantion, false, false).also {
                    it.show(childFragmentManager, "PinCodeDialog")
                    // Runs the show transaction at once, so the dialog is added before
                    // checkBiometric is handed it.
                    childFragmentManager.executePendingTransactions()
                    presenter?.checkBiometric(it)
                }
            } else if (!show) {
                // Closing also works after the state has been saved; the pages are then rebuilt
                // with the unlocked wallet's data.
                pinCodeDialog?.dismissAllowingStateLoss()
                pinCodeDialog = null
                refreshScreens()
            }
        }
    }

    /** Builds the pages again, so they show the data of the wallet as it now stands. */
    fun refreshScreens() {
        // A fresh adapter makes the pager drop its page fragments and create new ones through
        // createFragment.
        binding?.viewPager?.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = pages.size
            override fun createFragment(position: Int): Fragment = when (position) {
                0 -> HomeFragment()
                1 -> ServicesFragment()
                else -> SettingsFragment()
            }
        }
    }

    /** Back to the home page. */
    fun goBackToRootScreen() {
        // Setting the item also runs onPageSelected, so the title and the menu follow.
        binding?.viewPager?.currentItem = 0
    }

    /** The user's certificates are the identity card of the home page. */
    fun openCertificates() {
        binding?.viewPager?.currentItem = 0
    }

    override fun showErrorMessage(messageRes: Int) {
        activity?.runOnUiThread { showStringRes(messageRes) }
    }

    override fun showAttemptsLeft(message: String) {
        activity?.runOnUiThread { Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show() }
    }

    /**
     * A PIN obtained through biometrics takes the same unlock path as a typed one.
     */
    override fun onPinDecrypted(pin: String) {
        presenter?.unlock(pin)
    }

    /**
     * A biometric error shows nothing here and leaves the PIN dialog as it is.
     */
    override fun showBiometricError() {}

    override fun clearPassword() {
        // Empties the dialog's digits; nothing happens when no dialog is open.
        activity?.runOnUiThread { pinCodeDialog?.resetPinView() }
    }
}
