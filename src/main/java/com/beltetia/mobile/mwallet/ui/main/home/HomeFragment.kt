/*
 * Fills the home screen's identity card and wallet expiration line from the shared
 * UserData.userInfo each time the fragment resumes. onViewCreated stores the binding and wires the
 * help icon. onResume lazily creates a presenter that points back to this fragment, then writes to
 * the card through that back reference. Dates arrive as "yyyy-MM-dd'T'HH:mm" text and are shown as
 * "dd/MM/yyyy", and missing values show "N/A".
 */
package com.beltetia.mobile.mwallet.ui.main.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.beltetia.mobile.incommon.ui.FeatureChildFragment
import com.beltetia.mobile.mwallet.databinding.HomeFragmentBinding
import com.beltetia.mobile.mwallet.model.CardType
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.ui.main.home.help.ExpirationHelpDialog
import java.text.SimpleDateFormat
import java.util.Locale
import mc.gouv.mconnect.R

class HomeFragment : FeatureChildFragment(), HomeView {

    companion object {
    }

    private var presenter: HomePresenterImpl? = null
    private var binding: HomeFragmentBinding? = null

    /**
     * A single help sheet is kept for the fragment's life and shown again on each tap.
     */
    private val helpDialog: ExpirationHelpDialog = ExpirationHelpDialog()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.home_fragment, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // The presenter is created once and kept across resumes. Its view field is the reference
        // the card-filling code below reads.
        if (presenter == null) presenter = HomePresenterImpl().apply { view = this@HomeFragment }

        context?.let {
            presenter?.let { homePresenter ->
                val homeView = homePresenter.view
                val userInfo = UserData.userInfo

                // Display name: surname first, birth name as fallback
                val subtitle = when {
                    userInfo != null && !userInfo.surname.isNullOrBlank() -> userInfo.surname
                    userInfo != null && !userInfo.birthName.isNullOrBlank() -> userInfo.birthName
                    else -> ""
                }

                // The additional data's authority code picks the card style. No user, no
                // authority, or an unmatched code all fall back to RESIDENT.
                val cardType = CardType.entries.find { type -> type.code == userInfo?.additionalData?.authority } ?: CardType.RESIDENT

                val oldSubtitleFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault())
                var newSubtitleFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())

                // For example, "1990-05-17T00:00" formats as "17/05/1990". Text that does not
                // begin with the input pattern makes parse throw ParseException.
                val birthDate = userInfo?.birthDate?.let { date -> oldSubtitleFormat.parse(date) }
                val birthDateText = birthDate?.let { date -> newSubtitleFormat.format(date) }

                homeView?.let { fragment ->
                    val card = fragment.binding!!.card
                    // The surname falls back to the birth name through subtitle. Birth name is
                    // checked for empty text too, but first name, birth place and nationality fall
                    // back only on null, so an empty value shows blank.
                    card.binding.cardSurname.text = subtitle.takeIf { name -> name.isNotEmpty() } ?: "N/A"
                    card.binding.cardBirthName.text = userInfo?.birthName?.takeIf { name -> name.isNotEmpty() } ?: "N/A"
                    card.binding.cardFirstName.text = userInfo?.givenName ?: "N/A"
                    card.binding.cardBirthDate.text = birthDateText ?: "N/A"
                    card.binding.cardBirthPlace.text = userInfo?.birthPlace ?: "N/A"
                    card.binding.cardNationality.text = userInfo?.nationality ?: "N/A"
                    card.setCardType(cardType)
                }

                // The expiration date is parsed and reformatted the same way; a missing wallet
                // info or date leaves "N/A".
                val expirationDate = userInfo?.walletInfo?.certificateAuthExpiryDate?.let { date -> oldSubtitleFormat.parse(date) }
                val expirationSubtitle = expirationDate?.let { date -> newSubtitleFormat.format(date) }

                homeView?.let { fragment ->
                    fragment.binding!!.homeAdditionalDataExpiration.text = expirationSubtitle ?: "N/A"
                }
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        HomeFragmentBinding.bind(view).run {
            binding = this
            // Shown at once, so that a second tap finds it added and does not add it again.
            homeAdditionalDataExpirationHelp.setOnClickListener { v -> if (!helpDialog.isAdded) helpDialog.showNow(parentFragmentManager, null) }
        }
    }

}
