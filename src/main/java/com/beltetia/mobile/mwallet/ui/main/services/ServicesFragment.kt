/*
 * Shows the service providers as a one-column list of logos, plus a help text ending in an icon
 * that opens a help page. Tapping a logo opens an onboarding dialog for that provider. onStart
 * creates the presenter once and requests providers only while no adapter exists. The presenter's
 * callback builds a ServiceAdapter and sets it on both this fragment and binding.serviceList.
 * onViewCreated reattaches an existing adapter, so a recreated view shows the loaded list again
 * without a new request.
 */
package com.beltetia.mobile.mwallet.ui.main.services

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.beltetia.mobile.incommon.ui.FeatureChildFragment
import com.beltetia.mobile.incommunication.generator.INRetrofitServiceGenerator
import com.beltetia.mobile.mwallet.databinding.ServiceItemBinding
import com.beltetia.mobile.mwallet.databinding.ServicesFragmentBinding
import com.beltetia.mobile.mwallet.service.api.glide.GlideApp
import com.beltetia.mobile.mwallet.service.api.provider.Provider
import mc.gouv.mconnect.R

internal class ServicesFragment : FeatureChildFragment(), ServicesView {

    /**
     * Created lazily in onStart and kept across view recreation, so the connection made by
     * connectToView is made only once.
     */
    private var presenter: ServicesPresenterImpl? = null

    /**
     * Written by the presenter's callback; null means no list is loaded yet, which makes the next
     * onStart request again.
     */
    var adapter: ServiceAdapter? = null

    /**
     * Public so the presenter can attach the adapter; null after onDestroyView, so that access is
     * null-safe.
     */
    var binding: ServicesFragmentBinding? = null

    /**
     * {@inheritDoc}.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.services_fragment, container, false)

    /**
     * {@inheritDoc}.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        this.binding = null
    }

    /**
     * {@inheritDoc}.
     */
    override fun onStart() {
        super.onStart()

        if (this.presenter == null) {
            val presenter = ServicesPresenterImpl()
            presenter.connectToView(this)

            this.presenter = presenter
        }

        // A failed or empty load leaves adapter null, so returning to the screen retries; once
        // built, later starts make no request.
        if (this.adapter == null) {
            this.context?.let { context ->
                this.presenter?.getProviders(context)
            }
        }
    }

    /**
     * {@inheritDoc}.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.binding = ServicesFragmentBinding.bind(view)
        this.binding?.let {
            it.serviceList.layoutManager = GridLayoutManager(view.context, 1)
            // Null on first creation; the presenter's callback attaches the adapter later.
            it.serviceList.adapter = this.adapter

            val drawable = requireContext().getDrawable(R.drawable.ic_help_out)
            if (drawable != null) {
                // ImageSpan draws using the drawable's bounds, which default to zero size, so they
                // are set to the intrinsic size.
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                // SRC_IN keeps the icon's shape from its alpha and fills it entirely with the tint
                // color.
                drawable.colorFilter = PorterDuffColorFilter(
                    requireContext().getColor(R.color.monacoBlue),
                    PorterDuff.Mode.SRC_IN
                )
                // The help icon is drawn in place of the last of the two appended spaces
                val builder = SpannableString("${it.serviceHelp.text as String}  ")
                // The span covers only the last character: "Help" becomes "Help  " of length 6,
                // and the icon replaces index 5.
                builder.setSpan(
                    ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
                    builder.length - 1,
                    builder.length,
                    0
                )
                it.serviceHelp.text = builder
            }

            it.serviceHelp.setOnClickListener {
                this.openExternalUrl(getString(R.string.mconnect_help_url), true)
            }
        }
    }

    companion object {
    }

    fun showLoading(show: Boolean) {
        setProgressVisible(show)
    }

    fun showError(messageRes: Int) {
        showStringRes(messageRes)
    }

    /**
     * A service is reached from its own site, which asks for the wallet when the user signs in.
     */
    private fun showOnboardingDialog(provider: Provider) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.services_onboarding_title)
            .setMessage(R.string.services_onboarding_message)
            .setPositiveButton(R.string.services_onboarding_open) { _, _ -> openExternalUrl(provider.url, true) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Opens a page in the browser, in a task of its own when newTask is set.
     */
    private fun openExternalUrl(url: String, newTask: Boolean) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            showStringRes(R.string.error_no_browser)
        }
    }

    /**
     * Inner so a logo tap can call the fragment's showOnboardingDialog; the context is used only
     * for Glide.
     */
    inner class ServiceAdapter(
        private val providers: List<Provider>,
        private val context: Context
    ) : RecyclerView.Adapter<ServiceViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.service_item, parent, false)
            val binding = ServiceItemBinding.bind(view)

            return ServiceViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ServiceViewHolder, position: Int) {
            val binding = holder.binding
            binding.apply {
                // The logo URL is the fixed base plus the provider's logo path.
                // DiskCacheStrategy.ALL caches both source and decoded images, and dontTransform
                // skips scaling transformations.
                GlideApp.with(context)
                    .load(INRetrofitServiceGenerator.apiUrl("https://static.example/" + providers[position].logo))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).dontTransform().into(binding.serviceLogo)

                // Reset on every bind, so a recycled holder always opens the provider at its
                // current position.
                binding.serviceLogo.setOnClickListener {
                    this@ServicesFragment.showOnboardingDialog(providers[position])
                }
            }
        }

        override fun getItemCount(): Int {
            return providers.size
        }
    }

    inner class ServiceViewHolder(val binding: ServiceItemBinding) : RecyclerView.ViewHolder(binding.root)
}
