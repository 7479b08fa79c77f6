/*
 * Wraps transactionHistoryScreenLambda1 and transactionHistoryScreenLambda2 as composable lambda
 * instances, each built once when the object loads and then reused by reference, with tracking
 * off.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsTransactionHistoryScreen {
    internal val lambda_1 = composableLambdaInstance(
        key = 910651977,
        tracked = false,
        block = transactionHistoryScreenLambda1
    )

    internal val lambda_2 = composableLambdaInstance(
        key = 1447327336,
        tracked = false,
        block = transactionHistoryScreenLambda2
    )
}
