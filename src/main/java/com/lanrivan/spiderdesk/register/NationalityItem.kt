/*
 * Shows the nationality field of the signup form as a full-width CountryField built from the
 * stored nationality code. Its click callback only sets showCountryPicker to true, so choosing a
 * country and writing the code back into the form is left to whoever observes that flag.
 */
package com.lanrivan.spiderdesk.register

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.lanrivan.spiderdesk.ui.common.CountryField

class NationalityItem(
    private val form: MutableState<RegisterForm>,
    private val showCountryPicker: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val nationalityCode = this@NationalityItem.form.value.nationalityCode
        val onClick = { this@NationalityItem.showCountryPicker.value = true }
        val modifier = Modifier.fillMaxWidth()
        CountryField(
            nationalityCode,
            onClick,
            modifier,
        )
    }
}
