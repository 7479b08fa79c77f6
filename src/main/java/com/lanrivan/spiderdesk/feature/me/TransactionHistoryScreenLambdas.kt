package com.lanrivan.spiderdesk.feature.me

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Title and back icon of the transaction history top bar.
internal val transactionHistoryScreenLambda1: @Composable () -> Unit = { Text("Transaction History") }

internal val transactionHistoryScreenLambda2: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
}
