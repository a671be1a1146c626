/*
 * Entry of the code received by SMS: one field for its six digits and an error line below it.
 * Once set up, a code typed in full is posted on CodeBoxesLiveDataBus and hides the error.
 */
package com.beltetia.mobile.incommon.ui.codeboxes

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

class CodeBoxes(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    class ErrorHolder(val errorView: AppCompatTextView)

    val codeView = AppCompatEditText(context).apply {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
    }

    val errorHolder = ErrorHolder(AppCompatTextView(context).apply { visibility = View.GONE })

    init {
        orientation = VERTICAL
        addView(codeView)
        addView(errorHolder.errorView)
    }

    fun setUp() {
        codeView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                errorHolder.errorView.visibility = View.GONE
                if (s?.length == CODE_LENGTH) CodeBoxesLiveDataBus.postValue(s.toString())
            }
        })
    }

    companion object {
        const val CODE_LENGTH = 6
    }
}
