/*
 * Keeps the user's wallet session state in a process-wide singleton, backed by INPersistentData
 * storage. Most getters return the in-memory field when it is set; otherwise they load the
 * persisted value and cache it, so only the first call needs storage. Setters and clear methods
 * write or remove the stored entry and update the in-memory field where one exists. clear() resets
 * memory only, so the next getter call reloads whatever is still stored.
 */
package com.beltetia.mobile.mwallet.model

import android.content.Context
import android.content.ContextWrapper
import com.google.android.play.core.integrity.StandardIntegrityManager
import com.beltetia.mobile.incore.utils.INPersistentData
import com.beltetia.mobile.mwallet.service.api.userinfo.UserInfo
import java.util.Date
import java.util.Objects

object UserData {
    var phoneNumber: String? = null
    var userInfo: UserInfo? = null
    var missedChallenge: MissedChallenge? = null
    var activationChoice: ActivationChoice? = null
    var profileChoice: ProfileChoice? = null
    var date: Date? = null
    /** The wallet PIN chosen during activation, kept in memory only. */
    var pinCode: String? = null
    var token: String? = null
    /** The card PIN typed before a card scan. */
    var pendingScanData: String? = null

    var stringC: String? = null
    var stringD: String? = null
    var stringF: String? = null
    /**
     * Group argument passed to every INPersistentData call here; entries within it are told apart
     * by their own keys.
     */
    private const val SHARED_KAFKA = "ud.a"

    var activationToken: String? = null
    var challengeData: ChallengeData? = null
    var integrityTokenProvider: StandardIntegrityManager.StandardIntegrityTokenProvider? = null

    private const val WALLET_STATE_KEY = "ud.c"
    fun getPhoneNumber(ctx: Context, isForKafka: Boolean): String? {
        val phoneNumber = (UserData.phoneNumber ?: (INPersistentData.load(
            "ud.b",
            ctx,
            SHARED_KAFKA,
            null,
            String::class.java,
            8
        ) as String?).also { UserData.phoneNumber = it })
        // For Kafka every '+' becomes 00, for example +12 gives 0012; the cached value keeps its
        // original form.
        if (isForKafka)
            return phoneNumber?.replace("+", "00")
        return phoneNumber
    }

    fun getWalletState(context: Context): WalletState {
        // Wallet state is never cached: each call reads the stored Int, which defaults to 0 when
        // absent, and any value other than 1 or 3 to 6, such as 0 or 2, maps to EMPTY.
        return when (INPersistentData.load(WALLET_STATE_KEY, context, SHARED_KAFKA, 0, Int::class.java, 8) as Int) {
            1 -> WalletState.READY
            3 -> WalletState.PHONE_NUMBER_STEP
            4 -> WalletState.OTP_STEP
            5 -> WalletState.KIOSK_STEP
            6 -> WalletState.FINALIZE_ACTIVATION
            else -> WalletState.EMPTY
        }
    }

    /**
     * Only checks whether an entry exists; the value itself is neither cached nor returned.
     */
    fun hasBiometricPin(ctx: Context): Boolean {
        return (INPersistentData.load(
            "ud.j",
            ctx,
            SHARED_KAFKA,
            null,
            String::class.java,
            8
        ) != null)
    }

    fun getMissedChallenge(context: ContextWrapper?): MissedChallenge? {
        // Same cache-or-load pattern as the other getters; when storage also yields null the cache
        // stays null, so the next call reads storage again.
        return (missedChallenge ?: INPersistentData.load("ud.d", context, SHARED_KAFKA, null, MissedChallenge::class.java, 8) as MissedChallenge?).also { missedChallenge = it }.also { Objects.toString(it) }
    }

    fun getProfileChoice(ctx: Context): ProfileChoice? {
        return (profileChoice ?: INPersistentData.load("ud.l", ctx, SHARED_KAFKA, null, ProfileChoice::class.java, 8) as ProfileChoice?).also { profileChoice = it }
    }

    fun setProfileChoice(context: Context, value: ProfileChoice) {
        INPersistentData.save("ud.l", value, context, SHARED_KAFKA, 16)
        profileChoice = value
    }

    /**
     * Forgets the stored activation data: the phone number, the activation code and the step.
     */
    fun clearStoredData(context: Context) {
        clearPhoneNumber(context)
        INPersistentData.removeNow(context, "ud.i", SHARED_KAFKA)
        INPersistentData.removeNow(context, WALLET_STATE_KEY, SHARED_KAFKA)
        activationToken = null
    }

    fun clearPhoneNumber(context: Context) {
        INPersistentData.removeNow(context, "ud.b", SHARED_KAFKA)
        phoneNumber = null
    }

    fun clearBiometricIv(ctx: Context) {
        INPersistentData.removeNow(ctx, "ud.k", SHARED_KAFKA)
    }

    fun clearMissedChallenge(context: Context) {
        INPersistentData.removeNow(context, "ud.d", SHARED_KAFKA)
        missedChallenge = null
    }

    fun clearBiometricPin(ctx: Context) {
        INPersistentData.removeNow(ctx, "ud.j", SHARED_KAFKA)
    }

    fun getActivationChoice(ctx: Context): ActivationChoice? {
        return (activationChoice ?: INPersistentData.load("ud.h", ctx, SHARED_KAFKA, null, ActivationChoice::class.java, 8) as ActivationChoice?).also { activationChoice = it }
    }

    fun setActivationChoice(context: Context?, value: ActivationChoice) {
        INPersistentData.save("ud.h", value, context, SHARED_KAFKA, 16)
        UserData.activationChoice = value
    }

    /**
     * Stores the enum's value, the number that getWalletState maps back; no in-memory copy is
     * kept.
     */
    fun setWalletState(context: Context, walletState: WalletState) {
        INPersistentData.save(
            WALLET_STATE_KEY, walletState.value, context,
            SHARED_KAFKA, 16
        )
    }

    fun getActivationToken(ctx: Context): String? {
        return (activationToken ?: INPersistentData.load("ud.i", ctx, SHARED_KAFKA, null, String::class.java, 8) as String?).also { activationToken = it }
    }

    fun clear() {
        phoneNumber = null
        stringC = null
        stringD = null
        missedChallenge = null
        userInfo = null
        stringF = null
    }
}
