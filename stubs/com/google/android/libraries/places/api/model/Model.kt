// Stand-in for the Places SDK's model classes: session token, autocomplete prediction and place with the fields the app asks for.
package com.google.android.libraries.places.api.model

import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle
import java.util.UUID

class AutocompleteSessionToken private constructor(private val id: String) {
    override fun toString(): String = id

    companion object {
        @JvmStatic
        fun newInstance(): AutocompleteSessionToken = AutocompleteSessionToken(UUID.randomUUID().toString())
    }
}

class AutocompletePrediction internal constructor(
    val placeId: String,
    private val primaryText: String,
    private val secondaryText: String,
    private val query: String
) {
    /** The text with [style] over the part that matched the query (no style when null). */
    fun getPrimaryText(style: CharacterStyle?): SpannableString = styled(primaryText, style)

    fun getSecondaryText(style: CharacterStyle?): SpannableString = styled(secondaryText, style)

    private fun styled(text: String, style: CharacterStyle?): SpannableString {
        val spannable = SpannableString(text)
        val start = if (query.isEmpty()) -1 else text.indexOf(query, ignoreCase = true)
        if (style != null && start >= 0) {
            spannable.setSpan(CharacterStyle.wrap(style), start, start + query.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }
}

/** A place; a field not asked for in the request stays null. */
class Place internal constructor(val id: String?, val name: String?, val address: String?) {
    enum class Field { ID, NAME, ADDRESS }
}
