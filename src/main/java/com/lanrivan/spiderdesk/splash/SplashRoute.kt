/*
 * The three destinations the splash decision can produce.
 */
package com.lanrivan.spiderdesk.splash

sealed interface SplashRoute {
    data object ToMain : SplashRoute
    data object ToRegister : SplashRoute
    data object ToLogin : SplashRoute
}
