/*
 * Turns <annotation> markup carried in a SpannableString into real styling spans, editing the
 * given string in place. Each Annotation's key picks the style, and its value supplies the
 * argument: a font resource name, a color string, or nothing for underline. Each new span covers
 * exactly the annotation's range. Annotations with keys not handled below have no effect.
 */
package com.beltetia.mobile.incommon.extention

import android.content.Context
import android.graphics.Color
import android.text.Annotation
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan

import androidx.core.content.res.ResourcesCompat

import span.TypefaceSpan

// Function to apply spans from <Annotation> in strings to text
object AnnotationHelper {

    fun applySpans(context: Context, string: SpannableString) {
        // The range 0..length collects every Annotation anywhere in the text; these come from
        // <annotation> tags when a string resource is read with getText.
        val annotations = string.getSpans(0, string.length, Annotation::class.java)
        annotations?.forEach { annotation ->
            when (annotation.key) {
                "font" -> {
                    val fontName = annotation.value
                    // getIdentifier looks the font up by resource name in this app's package and
                    // returns 0 when none exists; e.g. value "title_bold" resolves
                    // R.font.title_bold.
                    val resID = context.resources.getIdentifier(fontName, "font", context.packageName)
                    val typeFace = ResourcesCompat.getFont(context, resID)
                    // The typeface span is set only when getFont returned a typeface.
                    typeFace?.let {
                        string.setSpan(
                            TypefaceSpan(it),
                            string.getSpanStart(annotation),
                            string.getSpanEnd(annotation),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                "color" -> {
                    // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                    // IllegalArgumentException on a string it cannot parse. For example, value
                    // "#FF0000" over characters 4..9 colors those characters red.
                    string.setSpan(
                        ForegroundColorSpan(Color.parseColor(annotation.value)),
                        string.getSpanStart(annotation),
                        string.getSpanEnd(annotation),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                "u" -> {
                    // Underline takes no argument, so the annotation's value is ignored for this
                    // key.
                    string.setSpan(
                        UnderlineSpan(),
                        string.getSpanStart(annotation),
                        string.getSpanEnd(annotation),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                "clickable" -> {
                    string.setSpan(
                        null,
                        string.getSpanStart(annotation),
                        string.getSpanEnd(annotation),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }
}
