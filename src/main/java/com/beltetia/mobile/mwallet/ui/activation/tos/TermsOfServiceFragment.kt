/*
 * Shows the terms-of-service step of activation. A checkbox gates the button that asks the
 * presenter to validate the activation token, a link opens the terms in a browser, and the
 * header's help action resets activation. Views are looked up by hand and wrapped in the generated
 * binding, which the onDestroyView override drops again. The presenter is created lazily in onResume once a context
 * exists, and every call to it goes through a safe call, so taps before that point do nothing.
 * Results come back through the view callbacks showProfileChoice and showError.
 */
package com.beltetia.mobile.mwallet.ui.activation.tos

import android.os.Bundle
import android.text.SpannableString
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.beltetia.mobile.incommon.extention.AnnotationHelper
import com.beltetia.mobile.incommon.ui.FeatureChildFragment
import com.beltetia.mobile.walletcommon.ui.header.Header
import com.beltetia.mobile.mwallet.databinding.TermsOfServiceFragmentBinding
import com.beltetia.mobile.mwallet.model.ActivationChoice
import com.beltetia.mobile.mwallet.model.ProfileChoice
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.BuildConfig
import mc.gouv.mconnect.R

class TermsOfServiceFragment : FeatureChildFragment(), TermsOfServiceView {

    private var presenter: TermsOfServicePresenterImpl? = null

    var binding: TermsOfServiceFragmentBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.terms_of_service_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each required child is looked up by ID, and a missing one fails at once with a
        // NullPointerException that names the resource.
        val button = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.tos_button_acb)
            ?: throw missingView(view, R.id.tos_button_acb)
        val checkBox = ViewBindings.findChildViewById<AppCompatCheckBox>(view, R.id.tos_check_box)
            ?: throw missingView(view, R.id.tos_check_box)
        val header = ViewBindings.findChildViewById<Header>(view, R.id.tos_header)
            ?: throw missingView(view, R.id.tos_header)
        val link = ViewBindings.findChildViewById<TextView>(view, R.id.tos_link)
            ?: throw missingView(view, R.id.tos_link)
        // The layout root is expected to be a ConstraintLayout
        view as ConstraintLayout

        binding = TermsOfServiceFragmentBinding(view, button, checkBox, header, link).apply {
            tosButtonAcb.setOnClickListener {
                presenter?.validateToken()
            }

            // Every toggle copies the checked state straight onto the button's enabled state, so
            // unticking the box blocks token validation again.
            tosCheckBox.setOnCheckedChangeListener { _, isChecked ->
                tosButtonAcb.isEnabled = isChecked
            }

            // getText keeps string annotations only as an immutable SpannedString, so it is copied
            // into a SpannableString that AnnotationHelper can add spans to. If there is no
            // context or the cast fails, the link text becomes null.
            tosLink.text = context?.let { context ->
                (context.getText(R.string.tos_link) as? SpannedString)?.let { spanned ->
                    SpannableString(spanned).apply {
                        AnnotationHelper.applySpans(context, this)
                    }
                }
            }

            tosLink.setOnClickListener {
                context?.let {
                    // The URL comes from build config, and a null value makes openUrl do nothing.
                    presenter?.openUrl(it, BuildConfig.ACTIVATION_TOS_LINK)
                }
            }

            tosHeader.setHelpOnCLickListener {
                presenter?.resetState()
            }
        }
    }

    private fun missingView(view: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

    override fun onDestroyView() {
        super.onDestroyView()

        // Clears the binding after the superclass's onDestroyView runs, so the fragment keeps no view
        // references past that point.
        binding = null
    }

    override fun onResume() {
        super.onResume()

        // Built once; if the context is null here, the presenter stays null and is tried again the
        // next time onResume runs.
        if (presenter == null) {
            presenter = context?.let {
                TermsOfServicePresenterImpl(
                    fragment = this,
                    context = it
                )
            }
        }

        // The profile choice is requested only when activity returns non-null.
        if (activity != null) {
            presenter?.showProfileChoice()
        }
    }

    override fun showProfileChoice(choice: ProfileChoice?) {
        presenter?.validateToken()
        binding?.tosHeader?.setHelpVisible(
            context?.let {
                // Help stays visible except for DEEPLINK activation, and it also defaults to
                // visible when there is no context.
                UserData.getActivationChoice(it) != ActivationChoice.DEEPLINK
            } ?: true
        )
    }

    override fun showError(res: Int?, code: Int?) {
        // 400: token already used, 401: token expired
        when {
            // An explicit string resource wins over the HTTP code. For example, res = null with
            // code = 401 gives the expired message, while code = 500 falls through to the generic
            // token error.
            res != null -> showStringRes(res)
            code == 400 -> showStringRes(R.string.tos_token_error_used)
            code == 401 -> showStringRes(R.string.tos_token_error_expired)
            else -> showStringRes(R.string.tos_token_error)
        }
    }
}
