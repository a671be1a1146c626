/*
 * The identity card of the home screen: the holder's names, birth date and place, nationality,
 * on a background in the colour of the card's type.
 */
package com.beltetia.mobile.mwallet.ui.common.card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.beltetia.mobile.mwallet.model.CardType

import mc.gouv.mconnect.R

class Card(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    class Views(view: View) {
        val cardSurname: TextView = view.findViewById(R.id.card_surname)
        val cardBirthName: TextView = view.findViewById(R.id.card_birth_name)
        val cardFirstName: TextView = view.findViewById(R.id.card_first_name)
        val cardBirthDate: TextView = view.findViewById(R.id.card_birth_date)
        val cardBirthPlace: TextView = view.findViewById(R.id.card_birth_place)
        val cardNationality: TextView = view.findViewById(R.id.card_nationality)
    }

    val binding: Views

    init {
        orientation = VERTICAL
        inflate(context, R.layout.card, this)
        binding = Views(this)
    }

    fun setCardType(cardType: CardType) {
        setBackgroundColor(context.getColor(cardType.colorRes))
    }
}
