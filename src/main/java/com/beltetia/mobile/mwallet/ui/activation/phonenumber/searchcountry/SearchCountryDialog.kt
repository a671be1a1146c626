/*
 * A full-screen bottom sheet for picking a country, with a fixed list of favorites above a full
 * list that the user can search. Tapping a row posts a SELECTED_COUNTRY_INFO event addressed to
 * this dialog's TAG on AppLiveDataBus. The dialog's own observer catches that event, posts it
 * again with no destination and dismisses itself. Typing in the filter field runs the full list's
 * Filter, which swaps the adapter's visible list. The binding exists only from onViewCreated to
 * onDestroyView, and both adapters are built on the first onResume and kept afterwards.
 */
package com.beltetia.mobile.mwallet.ui.activation.phonenumber.searchcountry

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.beltetia.mobile.incommon.extention.normalizeForSearch
import com.beltetia.mobile.incommon.model.Country
import com.beltetia.mobile.incommon.ui.dialog.FullScreenBottomSheetDialog
import com.beltetia.mobile.incommon.utils.CountryUtils
import com.beltetia.mobile.mwallet.app.AppLiveDataBus
import com.beltetia.mobile.mwallet.databinding.CountryCodeListItemBinding
import com.beltetia.mobile.mwallet.databinding.SearchCountryFragmentBinding
import com.beltetia.mobile.mwallet.ui.activation.phonenumber.ActivationPhoneNumberBus
import java.util.Locale
import mc.gouv.mconnect.R

class SearchCountryDialog : FullScreenBottomSheetDialog(), TextWatcher {

    companion object {
        val TAG: String = SearchCountryDialog::class.java.simpleName
    }

    private var binding: SearchCountryFragmentBinding? = null
    private var countryAdapter: SearchCountryAdapter? = null
    private var favoritesAdapter: SearchCountryAdapter? = null

    // Forwards the country picked in this dialog to the phone number screen, then closes the dialog
    private val busObserver = Observer<Any> { event ->
        val messageEvent = event as? ActivationPhoneNumberBus.BusMessageEvent<*>
        if (messageEvent?.tagDestination == TAG) {
            when (messageEvent.type) {
                ActivationPhoneNumberBus.BusMessageType.SELECTED_COUNTRY_INFO -> {
                    // Only events addressed to TAG get this far; the country goes to the phone
                    // number screen on its own bus.
                    SearchCountryLiveDataBus.instance.postValue(messageEvent.message as Country)

                    dismiss()
                }
                else -> {}
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // observeForever is not tied to any lifecycle, so the matching removeObserver in
        // onDestroyView is the only thing that detaches it.
        AppLiveDataBus.observeForever(busObserver)

        return inflater.inflate(R.layout.search_country_fragment, container, false)
    }

    override fun onDestroyView() {
        AppLiveDataBus.removeObserver(busObserver)
        super.onDestroyView()

        // onResume uses binding!!, so it must run only while a view exists.
        binding = null
    }

    override fun onResume() {
        super.onResume()

        // Both adapters are created once and survive view recreation, and the same instances are
        // attached to the new lists.
        if (countryAdapter == null) {
            countryAdapter = context?.let {
                SearchCountryAdapter(CountryUtils.loadCountries(context), it)
            }
        }

        if (favoritesAdapter == null) {
            // Favorites are the countries with a non-null favoriteOrder, in ascending order, so
            // orders 2 and 1 show as 1 then 2. This list is never filtered.
            favoritesAdapter = context?.let {
                SearchCountryAdapter(
                    CountryUtils.loadCountries(context)
                        .filter { country -> country.favoriteOrder != null }
                        .sortedBy { country -> country.favoriteOrder },
                    it
                )
            }
        }
        binding!!.countrySearchFavoritesLv.adapter = favoritesAdapter
        binding!!.countrySearchResultsLv.adapter = countryAdapter

        // When the field already holds text, for example after the view is restored, the filter
        // runs again so the full list matches it. A blank field leaves the list unchanged.
        if (binding!!.countrySearchFilterEt.text?.isBlank() == false) {
            countryAdapter?.getFilter()?.filter(binding!!.countrySearchFilterEt.text)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = SearchCountryFragmentBinding.bind(view)

        // The listener can only be attached after binding is set on the line above.
        binding!!.countrySearchFilterEt.addTextChangedListener(this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Not used
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Each keystroke starts a filter pass. Filter runs performFiltering off the main thread
        // and publishResults on it.
        countryAdapter?.getFilter()?.filter(s)
    }

    override fun afterTextChanged(s: Editable?) {
        // Not used
    }

    inner class SearchCountryViewHolder(val binding: CountryCodeListItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class SearchCountryAdapter(
        private val countries: List<Country>,
        context: Context
    ) : RecyclerView.Adapter<SearchCountryViewHolder>(), Filterable {
        private val filter: Filter = SearchFilter()
        /**
         * Starts as a copy of the full list, so every country shows before any query.
         */
        private var filteredCountries: List<Country> = ArrayList(countries)

        public override fun getItemCount(): Int {
            return filteredCountries.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchCountryViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.country_code_list_item, parent, false)
            return SearchCountryViewHolder(CountryCodeListItemBinding.bind(view))
        }

        override fun onBindViewHolder(holder: SearchCountryViewHolder, position: Int) {
            val country = filteredCountries[position]

            holder.binding.countrycodeCountryTv.text = country.name
            holder.binding.countrycodeCodeTv.text = "+ ${country.dialCode}"

            // The event is addressed to TAG, so the dialog's busObserver handles it.
            holder.itemView.setOnClickListener{
                AppLiveDataBus.post(
                    ActivationPhoneNumberBus.BusMessageEvent(
                        ActivationPhoneNumberBus.BusMessageType.SELECTED_COUNTRY_INFO,
                        TAG,
                        country
                    )
                )
            }
        }

        override fun getFilter(): Filter {
            return filter
        }

        inner class SearchFilter : Filter() {
            override fun performFiltering(query: CharSequence?): FilterResults {
                // Filtering always starts from the full list, not the last result, so deleting
                // characters widens the results again.
                var filteredItems = countries
                val filterResults = FilterResults()
                val queryToLowerCase = query?.toString()?.lowercase(Locale.getDefault())

                // A null or blank query keeps every country.
                if (queryToLowerCase?.isBlank() == false) {
                    // A country matches in three ways. Its lowercased, normalized name contains
                    // the query. Its dial code digits contain the query. Or "+code" contains the
                    // query with all whitespace removed. For dial code 44, "44" matches through
                    // the second test and "+ 44" becomes "+44" and matches through the third.
                    filteredItems = filteredItems.filter {
                        it.name.lowercase(Locale.getDefault()).normalizeForSearch()
                            .contains(queryToLowerCase.normalizeForSearch()) || it.dialCode.toString()
                            .contains(queryToLowerCase.normalizeForSearch()) || "+${it.dialCode.toString()}".contains(
                            queryToLowerCase.normalizeForSearch().replace("\\s".toRegex(), "")
                        )
                    }
                }
                // The visible list is replaced in publishResults, on the main thread that binds it.
                filterResults.values = filteredItems
                filterResults.count = filteredItems.size
                return filterResults
            }

            override fun publishResults(query: CharSequence?, filterResults: FilterResults?) {
                // Every row is rebound because the whole list may have changed.
                @Suppress("UNCHECKED_CAST")
                filteredCountries = filterResults?.values as List<Country>
                notifyDataSetChanged()
            }
        }
    }
}
