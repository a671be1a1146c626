/*
 * Shows the activation methods a user can pick from, and each row starts its own activation flow
 * through the parent feature fragment's navigation. The view is bound in onViewCreated, where the
 * header help and no-NFC help links open dialogs. On every resume the presenter is created once,
 * and bindAndDisplayDatas rebuilds the list. It clears any stored choice and drops NFC when the
 * device has no reader. The binding exists only between onViewCreated and onDestroyView, so list
 * building relies on onResume running while the view is alive.
 */
package com.beltetia.mobile.mwallet.ui.activation.choice

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.beltetia.mobile.incommon.extention.AnnotationHelper
import com.beltetia.mobile.incommon.extention.show
import com.beltetia.mobile.incommon.ui.FeatureChildFragment
import com.beltetia.mobile.incore.utils.INPersistentData
import com.beltetia.mobile.mwallet.databinding.ActivationChoiceFragmentBinding
import com.beltetia.mobile.mwallet.databinding.ActivationChoiceItemLargeBinding
import com.beltetia.mobile.mwallet.manager.CardReaderManager
import com.beltetia.mobile.mwallet.model.ActivationChoice
import com.beltetia.mobile.mwallet.model.UserData
import com.beltetia.mobile.mwallet.ui.activation.ActivationLiveDataBus
import com.beltetia.mobile.mwallet.ui.activation.event.ActivationChoiceFinished
import com.beltetia.mobile.mwallet.ui.activation.choice.help.ActivationChoiceNfcHelpDialog
import com.beltetia.mobile.mwallet.ui.common.help.CommonHelpDialog

import mc.gouv.mconnect.R

class ActivationChoiceFragment : FeatureChildFragment(), ActivationChoiceView {
    /**
     * Both help dialogs are created once per fragment and reused for every show. The NFC one is
     * shared by the no-NFC link and every non-QR row's help link.
     */
    private val nfcHelpDialog = ActivationChoiceNfcHelpDialog()
    /**
     * A generic help dialog set up with the QR code help title and message, with its close control
     * enabled.
     */
    private val helpDialog = CommonHelpDialog(null).apply {
        setMessageRes(R.string.activation_choice_qrcode_help_explanation)
        setTitleRes(R.string.activation_choice_qrcode_help_title)
        enableClose()
    }
    private var presenter: ActivationChoicePresenterImpl? = null
    private var binding: ActivationChoiceFragmentBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.activation_choice_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = ActivationChoiceFragmentBinding.bind(view)
        // activity?.run makes the click do nothing once the fragment is detached. The dialog is
        // shown on the activity's supportFragmentManager with no tag.
        binding!!.activationChoiceHeader.setHelpOnCLickListener {
            activity?.run { helpDialog.show(supportFragmentManager, null) }
        }

        binding!!.activationChoiceNoNfcHelp.setOnClickListener {
            activity?.run { nfcHelpDialog.show(supportFragmentManager, null) }
        }
    }

    override fun onResume() {
        super.onResume()

        // The presenter is built only on the first resume that has a context. If the context is
        // null, the whole onResume returns early and no list is shown.
        if (presenter == null) presenter = ActivationChoicePresenterImpl(this, context ?: return)

        activity?.let { activity ->
            presenter?.let {
                // it.fragment is this same fragment, so the list is rebuilt on every resume, and
                // the stored choice is cleared each time the screen comes back.
                it.fragment.bindAndDisplayDatas(it, activity)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    private fun ActivationChoiceFragment.bindAndDisplayDatas(presenter: ActivationChoicePresenterImpl, activity: FragmentActivity) {
        // Keeps only entries whose allowed flag is true, in declaration order. They are copied
        // into an ArrayList so NFC can be removed below.
        val activationChoiceList = ArrayList(ActivationChoice.entries.filter { it.allowed })

        // Forget any previously stored activation choice
        INPersistentData.remove(presenter.context, "ud.h", "ud.a")
        // Both the persisted keys and the in-memory UserData value are reset, so neither keeps an
        // earlier choice.
        UserData.activationChoice = null

        // With no NFC reader, NFC is removed from the list and the explanation block is shown. The
        // remove does nothing if NFC was already filtered out as not allowed.
        if (!CardReaderManager.isNfcReaderAvailable(activity)) {
            activationChoiceList.remove(ActivationChoice.NFC)
            // The styled string is copied into a SpannableString so AnnotationHelper can apply its
            // annotations. If the resource is not a SpannedString, the safe cast yields null and
            // the text is cleared.
            binding!!.activationChoiceNoNfcExplanation.text = context?.let { context ->
                (context.getText(R.string.activation_choice_no_nfc) as? SpannedString)?.let { spanned ->
                    SpannableString(spanned).also { AnnotationHelper.applySpans(context, it) }
                }
            }
            binding!!.activationChoiceNoNfc.show()
        }

        // Dividers are added only when more than two choices remain. For example, three allowed
        // entries with NFC available get dividers, while two do not. A list that has its divider
        // from an earlier resume keeps that one.
        if (activationChoiceList.size > 2 && binding!!.activationChoiceList.itemDecorationCount == 0) binding!!.activationChoiceList.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        // With a null context no adapter is set and the list stays empty.
        binding!!.activationChoiceList.adapter = context?.let { context -> ActivationChoiceAdapter(activationChoiceList, context) }
    }

    /**
     * An inner class, so that click handlers can reach the fragment's presenter, activity and help
     * dialogs.
     */
    private inner class ActivationChoiceAdapter(private val activationChoiceList: ArrayList<ActivationChoice>, private val context: Context) :
        RecyclerView.Adapter<ActivationChoiceViewHolder>() {

        override fun getItemCount(): Int {
            return activationChoiceList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivationChoiceViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.activation_choice_item_large, parent, false)
            return ActivationChoiceViewHolder(ActivationChoiceItemLargeBinding.bind(view))
        }

        override fun onBindViewHolder(holder: ActivationChoiceViewHolder, position: Int) {
            val titleTextView = holder.binding.activationChoiceItemTitle
            val helpTextView = holder.binding.activationChoiceItemHelp

            titleTextView.text = context.getString(activationChoiceList[position].titleRessourceId)
            // The icon is optional, and when iconRessourceId is null the image view is left
            // unchanged.
            activationChoiceList[position].iconRessourceId?.let { holder.binding.activationChoiceItemIv.setImageResource(it) }

            // The entry is looked up by the bound position when the row is clicked: it is stored,
            // and the root opens its step.
            val mListener = View.OnClickListener {
                presenter?.fragment?.apply {
                    UserData.setActivationChoice(context, activationChoiceList[position])
                    ActivationLiveDataBus.instance.post(ActivationChoiceFinished())
                }
            }
            holder.binding.activationChoiceItemLl.setOnClickListener(mListener)
            helpTextView.setOnClickListener {
                activity?.run {
                    // QRCODE opens the QR help, and every other entry, including ARIANECLOUD,
                    // opens the NFC help dialog.
                    when (activationChoiceList[position]) {
                        ActivationChoice.QRCODE -> helpDialog
                        else -> nfcHelpDialog
                    }.show(supportFragmentManager, null)
                }
            }
            helpTextView.text = context.getString(activationChoiceList[position].helpTitleRessourceId)
        }
    }

    /**
     * Holds only the item binding, so onBindViewHolder reaches its views directly.
     */
    private class ActivationChoiceViewHolder(val binding: ActivationChoiceItemLargeBinding) :
        RecyclerView.ViewHolder(binding.root)

    companion object
}
