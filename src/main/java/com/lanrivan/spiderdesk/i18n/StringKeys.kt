/*
 * Gathers Android string resource ids under uppercase names in one object, so callers pass a plain
 * Int id to the Context.t and Context.t1 helpers, which resolve the text against the Context's
 * current configuration. Each property holds only the id taken from the generated R class, never
 * the text itself, so switching language changes what the helpers return without any change here.
 * Adding a key means first adding the string resource, because a name missing from R stops the
 * build.
 */
package com.lanrivan.spiderdesk.i18n

import com.lanrivan.spiderdesk.R

object StringKeys {
    /**
     * Greeting ids; like every key below, each is an Int and can be passed to any API that accepts
     * a string resource id.
     */
    val GREETING_HELLO = R.string.greetingHello
    val GREETING_NEW_STORY = R.string.greetingNewStory
    val GREETING_LOVE_PLACE = R.string.greetingLovePlace
    val GREETING_APP_NAME = R.string.greetingAppName
    /**
     * Ids for the sign-in screens and their result messages; one id carries no hint of whether its
     * text holds format placeholders, so check the resource before choosing t or t1.
     */
    val LOGIN_TITLE = R.string.loginTitle
    val LOGOUT_MESSAGE = R.string.logoutMessage
    val LOGIN_PROMPT = R.string.loginPrompt
    val EMAIL_LOGIN_TITLE = R.string.emailLoginTitle
    val EMAIL_LOGIN = R.string.emailLogin
    val PHONE_LOGIN_TITLE = R.string.phoneLoginTitle
    val PHONE_LOGIN = R.string.phoneLogin
    val GOOGLE_LOGIN = R.string.googleLogin
    val FACEBOOK_LOGIN = R.string.facebookLogin
    val LOGOUT_SUCCESS = R.string.logoutSuccess
    val LOGOUT_ERROR = R.string.logoutError
    val LOGIN_FAILED = R.string.loginFailed
    val GOOGLE_LOGIN_SUCCESS = R.string.googleLoginSuccess
    val FACEBOOK_LOGIN_SUCCESS = R.string.facebookLoginSuccess
    val GOOGLE_LOGIN_ERROR = R.string.googleLoginError
    val FACEBOOK_LOGIN_ERROR = R.string.facebookLoginError
    val EMAIL = R.string.email
    val PASSWORD = R.string.password
    val ERROR_TITLE = R.string.errorTitle
    val ERROR_CONTENT = R.string.errorContent
    val OK = R.string.ok
    /**
     * Ids for messages tied to failed sign-in, sign-up or verification; keeping them here lets one
     * screen pick among them by key alone.
     */
    val USER_NOT_FOUND = R.string.userNotFound
    val WRONG_PASSWORD = R.string.wrongPassword
    val EMAIL_ALREADY_IN_USE = R.string.emailAlreadyInUse
    val INVALID_EMAIL = R.string.invalidEmail
    val ENTER_EMAIL = R.string.enterEmail
    val INVALID_EMAIL_FORMAT = R.string.invalidEmailFormat
    val ENTER_PASSWORD = R.string.enterPassword
    val PASSWORD_LENGTH_REQUIREMENT = R.string.passwordLengthRequirement
    val EMAIL_SIGNUP_TITLE = R.string.emailSignUpTitle
    val SIGNUP_FAILED = R.string.signUpFailed
    val WEAK_PASSWORD = R.string.weakPassword
    val GENERAL_ERROR = R.string.generalError
    val INVALID_CREDENTIAL = R.string.invalidCredential
    val TOO_MANY_REQUESTS = R.string.tooManyRequests
    val OPERATION_NOT_ALLOWED = R.string.operationNotAllowed
    val NETWORK_REQUEST_FAILED = R.string.networkRequestFailed
    /**
     * Wrapped onto two lines only for length; it is a single property like the rest.
     */
    val ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL =
        R.string.accountExistsWithDifferentCredential
    val INVALID_VERIFICATION_CODE = R.string.invalidVerificationCode
    val INVALID_VERIFICATION_ID = R.string.invalidVerificationId
    val USER_DISABLED = R.string.userDisabled
    val CREDENTIAL_ALREADY_IN_USE = R.string.credentialAlreadyInUse
    val ACCOUNT_LINKING_TITLE = R.string.accountLinkingTitle
    val ACCOUNT_LINKING_MESSAGE = R.string.accountLinkingMessage
    val LINK_GOOGLE = R.string.linkGoogle
    val LINK_FACEBOOK = R.string.linkFacebook
    val GOOGLE_LINK_SUCCESS = R.string.googleLinkSuccess
    val FACEBOOK_LINK_SUCCESS = R.string.facebookLoginSuccess
    val GOOGLE_LINK_ERROR = R.string.googleLinkError
    val FACEBOOK_LINK_ERROR = R.string.facebookLoginError
    /**
     * Generic dialog words reused across flows rather than one copy per screen.
     */
    val SUCCESS = R.string.success
    val ERROR = R.string.error
    val CONFIRM = R.string.confirm
    val PHONE_NUMBER = R.string.phoneNumber
    val SMS_CODE = R.string.smsCode
    val SEND_CODE = R.string.sendCode
    val INVALID_PHONE_NUMBER = R.string.invalidPhoneNumber
    val VERIFICATION_EMAIL_SENT = R.string.verificationEmailSent
    val EMAIL_VERIFICATION_REMINDER = R.string.emailVerificationReminder
    val VERIFICATION_RESENT = R.string.verificationResent
    val VERIFICATION_ERROR = R.string.verificationError
    val VERIFICATION_TITLE = R.string.verificationTitle
    val VERIFICATION_MESSAGE = R.string.verificationMessage
    val RESEND_EMAIL = R.string.resendEmail
    val CANCEL = R.string.cancel
    val CANCEL_MESSAGE = R.string.cancelMessage
    val PASSWORD_RESET_EMAIL_SENT = R.string.passwordResetEmailSent
    val PASSWORD_RESET = R.string.passwordReset

    /**
     * Short labels; any order among these properties carries no meaning, since the object is never
     * iterated here.
     */
    val MESSAGE = R.string.message
    val JOB = R.string.job
    val TALK = R.string.talk
    val TRADE = R.string.trade
    val ME = R.string.me

    val SIGN_OUT = R.string.signOut

    /**
     * Sort choice labels.
     */
    val LATEST = R.string.latest
    val POPULAR = R.string.popular

    /**
     * Topic labels, each a separate resource so every language can translate it on its own.
     */
    val LOVE = R.string.love
    val TRAVEL = R.string.travel
    val LANGUAGE = R.string.language
    val PART_TIME = R.string.partTime
    val LIFESTYLE = R.string.lifestyle
    val FOOD = R.string.food
    val BEAUTY = R.string.beauty
    val BREAKUP = R.string.breakup
    val MOVIE = R.string.movie
    val DRAMA = R.string.drama
    val MUSIC = R.string.music
    val MARRIAGE = R.string.marriage
    val DIVORCE = R.string.divorce
    val PARENTING = R.string.parenting
    val SPORTS = R.string.sports
    val GAME = R.string.game

    /**
     * Ids for writing and sending a post.
     */
    val WRITE_SOMETHING = R.string.writeSomething
    val CREATE_POST = R.string.createPost
    val POST = R.string.post
}
