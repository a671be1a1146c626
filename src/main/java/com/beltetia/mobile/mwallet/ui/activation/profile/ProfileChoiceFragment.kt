/*
 * Lets the user pick an activation profile from a list. The layout is bound in onViewCreated. Each
 * time the fragment resumes, it creates the presenter once and then fills the RecyclerView with a
 * new adapter built from the ProfileChoice values whose allowed flag is true. Each row shows the
 * title string of its choice. The binding is nulled in onDestroyView, so the list setup depends on
 * onResume running while the view exists.
 */
package com.beltetia.mobile.mwallet.ui.activation.profile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beltetia.mobile.incommon.ui.FeatureChildFragment
import com.beltetia.mobile.mwallet.databinding.ProfileChoiceFragmentBinding
import com.beltetia.mobile.mwallet.databinding.ProfileChoiceItemBinding
import com.beltetia.mobile.mwallet.model.ProfileChoice
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.ui.activation.ActivationLiveDataBus
import com.beltetia.mobile.mwallet.ui.activation.event.ProfileChoiceFinished

import mc.gouv.mconnect.R

class ProfileChoiceFragment : FeatureChildFragment(), ProfileChoiceView {

    private var presenter: ProfileChoicePresenterImpl? = null

    private var binding: ProfileChoiceFragmentBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.profile_choice_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()

        if (presenter == null) {
            presenter = context?.let { ProfileChoicePresenterImpl(this, it)}
        }

        // This runs on every resume, replacing any previous adapter, but only while the fragment
        // is attached and holds a presenter.
        if (activity != null) {
            presenter?.let { presenter ->
                binding!!.profileChoiceList.adapter = context?.let { ProfileChoiceAdapter(ProfileChoice.values().filter { it.allowed } as ArrayList<ProfileChoice>, it) }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = ProfileChoiceFragmentBinding.bind(view)
        this.binding = binding

        binding.profileChoiceHeader.setHelpOnCLickListener {

        }
    }

    companion object {}

    /**
     * The list and context are captured at construction. For example, if only two enum values have
     * allowed set, exactly those two rows appear, in declaration order. A change to the allowed
     * flags shows only after a later onResume builds a new adapter.
     */
    inner class ProfileChoiceAdapter(val items : ArrayList<ProfileChoice>, val context : Context) : RecyclerView.Adapter<ProfileChoiceViewHolder>() {

        // Gets the number of profile choices in the list
        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: ProfileChoiceViewHolder, position: Int) {
            // Rows are reused by RecyclerView, so the title is resolved from the choice's resource
            // id on every bind.
            holder.binding.profileChoiceItemTitle.text = context.getString(items[position].titleRessourceId)
            val contentLayout = holder.binding.profileChoiceItem

            contentLayout.setOnClickListener {
                UserData.setProfileChoice(context, items[position])
                ActivationLiveDataBus.instance.post(ProfileChoiceFinished())
            }

        }

        /**
         * The row is inflated without being attached to the parent, because RecyclerView adds it
         * itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileChoiceViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.profile_choice_item, parent, false)
            return ProfileChoiceViewHolder(
                ProfileChoiceItemBinding.bind(itemView)
            )
        }
    }

    inner class ProfileChoiceViewHolder(val binding: ProfileChoiceItemBinding) : RecyclerView.ViewHolder(binding.root) {
    }
}
