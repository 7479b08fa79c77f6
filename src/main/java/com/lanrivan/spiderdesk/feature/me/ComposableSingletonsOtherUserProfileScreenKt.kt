/*
 * Keeps composable lambdas for the other-user profile screen as fields of one object, so each
 * lambda is built once when the object initializes and can then be shared. Each field only calls
 * one OtherUserProfileLambda function. Fields with a RowScope receiver can be passed only where
 * row content is expected. The fields are vars, so reassigning one changes what every later reader
 * gets.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * 타인 프로필 화면에서 쓰는 컴포저블 람다 모음
 */
internal object ComposableSingletonsOtherUserProfileScreenKt {
    internal var lambda_1: @Composable () -> Unit = {
        OtherUserProfileLambda1()
    }

    /**
     * Field numbers differ from function numbers: lambda_2 calls OtherUserProfileLambda8, the back
     * arrow icon, and lambda_3 calls the more-options icon.
     */
    internal var lambda_2: @Composable () -> Unit = {
        OtherUserProfileLambda8()
    }

    internal var lambda_3: @Composable () -> Unit = {
        OtherUserProfileLambda9()
    }

    internal var lambda_4: @Composable RowScope.() -> Unit = {
        OtherUserProfileLambda10()
    }

    internal var lambda_5: @Composable () -> Unit = {
        OtherUserProfileLambda11()
    }

    internal var lambda_6: @Composable () -> Unit = {
        OtherUserProfileLambda12()
    }

    internal var lambda_7: @Composable () -> Unit = {
        OtherUserProfileLambda13()
    }

    internal var lambda_8: @Composable () -> Unit = {
        OtherUserProfileLambda14()
    }

    internal var lambda_9: @Composable RowScope.() -> Unit = {
        OtherUserProfileLambda15()
    }

    internal var lambda_10: @Composable RowScope.() -> Unit = {
        OtherUserProfileLambda2()
    }

    internal var lambda_11: @Composable () -> Unit = {
        OtherUserProfileLambda3()
    }

    internal var lambda_12: @Composable () -> Unit = {
        OtherUserProfileLambda4()
    }

    internal var lambda_13: @Composable RowScope.() -> Unit = {
        OtherUserProfileLambda5()
    }

    internal var lambda_14: @Composable RowScope.() -> Unit = {
        OtherUserProfileLambda6()
    }

    internal var lambda_15: @Composable () -> Unit = {
        OtherUserProfileLambda7()
    }
}
