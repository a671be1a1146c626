/*
 * Decides whether to warn the user that the authentication certificate is close to expiry.
 * checkExpiration shows the fragment's expiration dialog once the expiry is six months away or
 * less, and at most once a month. It records the last warning both in UserData.date and
 * in persistent storage. rootFragment and userInfoManager are assigned from outside and read by
 * the callbacks in this package, so userInfoManager must be set before any of them use it.
 */
package com.beltetia.mobile.mwallet.ui.main

import android.content.Context
import android.os.Bundle

import com.beltetia.mobile.incore.utils.INPersistentData
import com.beltetia.mobile.mwallet.manager.UserInfoManager
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.ui.common.container.UnlockContainerPresenterImpl
import com.beltetia.mobile.mwallet.ui.common.container.UnlockContainerView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale


import mc.gouv.mconnect.R

class MainRootPresenterImpl(view: UnlockContainerView, context: Context) : UnlockContainerPresenterImpl(view, context), MainRootPresenter {
    internal lateinit var userInfoManager : UserInfoManager
    internal var rootFragment : MainRootFragment? = null

    /**
     * Unlocks the wallet with its PIN: the back end gives the container key for the PIN, the key
     * opens the container, and the wallet's certificate signs in; ContainerUnlockedCallback goes on.
     */
    fun unlock(pin: String) = signIn(pin, ContainerUnlockedCallback(this))

    fun checkExpiration() {
        UserData.userInfo?.walletInfo?.certificateAuthExpiryDate?.let {
            // The expiry string must have minute precision and no seconds or zone part.
            val pattern1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault())
            val date1 = pattern1.parse(it)
            date1?.let {
                val now = Date()
                // Load the date of the last notification once and cache it
                if (UserData.date == null) {
                    // The stored date defaults to Date(0) when nothing is saved yet, so the first
                    // check always treats a month as having passed.
                    UserData.date = INPersistentData.load("ud.m", context, "ud.a", Date(0), Date::class.java) as Date
                }
                val expiryDate = UserData.date!!
                // Check if certificate expires in 6 months or less
                val expirationDateMinusSixMonths = Calendar.getInstance()
                expirationDateMinusSixMonths.time = date1
                expirationDateMinusSixMonths.add(Calendar.MONTH, -6)
                // For example, with an expiry in month 12 the window opens after month 6. A
                // warning last given in month 7 allows the next one only after month 8.
                if(now.after(expirationDateMinusSixMonths.time)) {
                    // Check if one month passed since the last notification
                    val expirationDatePlusOneMonth = Calendar.getInstance()
                    expirationDatePlusOneMonth.time = expiryDate
                    expirationDatePlusOneMonth.add(Calendar.MONTH, 1)
                    if (now.after(expirationDatePlusOneMonth.time)) {
                        val dateString = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date1)
                        rootFragment?.let { mainRootFragment ->
                            mainRootFragment.expirationAlertDialog.run {
                                // Showing is skipped when isAdded is true, but the date below is
                                // still recorded.
                                if (!isAdded) {
                                    val bundle = Bundle()
                                    bundle.putString("expirationDate", dateString)
                                    this.arguments = bundle
                                    this.show(mainRootFragment.parentFragmentManager, "ExpirationAlertDialog")
                                }
                            }
                        }
                        // Store the current date in local storage
                        INPersistentData.save("ud.m", now, context, "ud.a")
                        UserData.date = now
                    }
                }
            }
        }
    }
}
