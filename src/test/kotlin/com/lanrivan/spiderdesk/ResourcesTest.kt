package com.lanrivan.spiderdesk

import android.content.Context
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.lanrivan.spiderdesk.ui.components.SocialLoginButtons
import com.lanrivan.spiderdesk.util.ErrorCode
import com.lanrivan.spiderdesk.util.HandleValidator
import com.lanrivan.spiderdesk.util.ValidationResult
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppRunner::class)
class ResourcesTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun loginButtonsShowTheirStringsAndLogo() {
        compose.setContent { MaterialTheme { SocialLoginButtons(onEmailLogin = {}, onGoogleLogin = {}) } }

        compose.onNodeWithText("이메일로 로그인").assertIsDisplayed()
        compose.onNodeWithText("Google로 로그인").assertIsDisplayed()
        // the logo is the PNG placeholder drawable/ic_google_logo, read through painterResource
        compose.onNodeWithContentDescription("Google login").assertIsDisplayed()
    }

    @Test
    fun handleWithAListedWordIsBanned() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()

        // "admin" is on raw/banwords' common list
        assertEquals(ValidationResult.Error(ErrorCode.BANNED), HandleValidator.validate(ctx, "the_admin", false))
        assertEquals(ValidationResult.Ok, HandleValidator.validate(ctx, "moon.river", false))
    }
}
