/*
 * Shows the signed-in user's coin transaction history as a scrollable list of cards. The screen
 * composable starts one coroutine that first reads the user's wallet address and then collects the
 * transaction history flow, writing both into remembered state. Each recomposition picks a
 * loading, empty or list body from that state. Every list item is drawn by TransactionCard, which
 * compares the transaction's sender address with the stored wallet address to choose sent or
 * received, and uses that direction for the arrow, label, counterpart, amount sign and colour,
 * while the status picks the card colour and an optional badge.
 */
package com.lanrivan.spiderdesk.feature.me

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.data.CoinTransaction
import com.lanrivan.spiderdesk.data.CoinUtils
import com.lanrivan.spiderdesk.data.CoinWalletRepository
import com.lanrivan.spiderdesk.data.TransactionStatus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun TransactionHistoryScreen(
    onBack: () -> Unit
) {
    var context = LocalContext.current
    var myPageViewModel: MyPageViewModel = hiltViewModel()
    var walletRepository = CoinWalletRepository(FirebaseAuth.getInstance(), FirebaseFirestore.getInstance(), context)
    // These three values are remembered, so they survive recomposition and only the coroutine
    // below changes them. isLoading starts true, so the spinner shows until the history flow first
    // emits or the load throws; if the flow never emits, the spinner stays.
    var transactions by remember { mutableStateOf<List<CoinTransaction>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    // Stays null when no wallet is found. In that case TransactionCard counts a transaction as
    // sent only if its fromAddress is also null.
    var userWalletAddress by remember { mutableStateOf<String?>(null) }
    
    // Load transactions and user wallet address
    LaunchedEffect(Unit) {
        try {
            val currentUser = FirebaseAuth.getInstance().currentUser
            // The history is keyed by the user's email when there is one, otherwise by the uid.
            // With no signed-in user it falls back to an empty string.
            val userId = currentUser?.email ?: currentUser?.uid ?: ""
            // The wallet is read before collection starts, so the address is already set when the
            // first list arrives and the cards' sent/received split is right from the first frame.
            val wallet = walletRepository.getCurrentUserWallet()
            userWalletAddress = wallet?.address
            // collect suspends for as long as the flow keeps emitting. Each emission replaces the
            // whole list rather than appending, and clears the loading flag.
            walletRepository.getTransactionHistory(userId).collect { txList ->
                transactions = txList
                isLoading = false
            }
        } catch (e: Exception) {
            // Any failure from the wallet read or the history flow lands here. The list keeps
            // whatever it last held, so a failure before the first emission shows the empty-state
            // body.
            Log.e("TransactionHistory", "Failed to load transactions", e)
            isLoading = false
        }
    }
    
    // The body is chosen in a fixed order. Loading wins over everything, then an empty list, then
    // the cards.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { transactionHistoryScreenLambda1() },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        transactionHistoryScreenLambda2()
                    }
                }
            )
        }
    ) { paddingValues ->
        if (isLoading) {
            // Both the loading and empty boxes apply the Scaffold padding, so their centred
            // content sits below the top bar.
            Box(
                Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    CircularProgressIndicator()
                    Text(
                        "Loading transactions...",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        } else if (transactions.isEmpty()) {
            Box(
                Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text(
                        "No transactions yet",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.headlineSmall
                    )
                    Text(
                        "Start your first SpiderCoin transaction!",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        } else {
            // The Scaffold padding keeps the list clear of the top bar. contentPadding adds a 16dp
            // margin around the cards that scrolls with them.
            LazyColumn(
                Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Items carry no key, so a new emission that reorders the list matches cards to
                // rows by position.
                items(transactions) { transaction ->
                    TransactionCard(transaction, userWalletAddress)
                }
            }
        }
    }
}

@Composable
private fun TransactionCard(transaction: CoinTransaction, currentUserAddress: String?) {
    // A transaction counts as sent when its sender address equals the user's wallet address.
    // Everything else, including transfers between two other addresses, is shown as received.
    var isOutgoing = transaction.fromAddress == currentUserAddress
    // The formatter is remembered per card so it is built once, not on every recomposition.
    var dateFormat = remember { SimpleDateFormat("MM/dd HH:mm", Locale.getDefault()) }
    // The timestamp is taken as epoch milliseconds and reformatted only when it changes. A
    // transfer at 2:07 pm local time on 5 March renders as "03/05 14:07", with no year shown.
    var formattedDate = remember(transaction.timestamp) { dateFormat.format(Date(transaction.timestamp)) }


// TransactionStatus 기반 Material Color 매핑
    val containerColor = when (transaction.status) {
        TransactionStatus.SUCCESS -> MaterialTheme.colorScheme.surfaceVariant
        TransactionStatus.FAILED -> MaterialTheme.colorScheme.errorContainer
        TransactionStatus.PENDING -> MaterialTheme.colorScheme.tertiaryContainer
    }

    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = containerColor
        )
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives this column all the width the amount column does not need, so long
            // addresses wrap here instead of pushing the amount off the card.
            Column(
                Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        if (isOutgoing) Icons.Filled.ArrowUpward else Icons.Filled.ArrowDownward,
                        contentDescription = if (isOutgoing) "Sent" else "Received",
                        modifier = Modifier.size(20.dp),
                        tint = if (isOutgoing) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary
                    )
                    
                    Text(
                        if (isOutgoing) "Sent" else "Received",
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Bold
                    )
                    
                    // Only pending and failed get a text badge. A success relies on the neutral
                    // card colour alone.
                    when (transaction.status) {
                        TransactionStatus.PENDING -> {
                            Text(
                                "Pending",
                                color = MaterialTheme.colorScheme.onTertiaryContainer,
                                style = MaterialTheme.typography.labelSmall
                            )
                        }
                        TransactionStatus.FAILED -> {
                            Text(
                                "Failed",
                                color = MaterialTheme.colorScheme.error,
                                style = MaterialTheme.typography.labelSmall
                            )
                        }
                        TransactionStatus.SUCCESS -> {}
                    }
                }
                
                // Show user handle if available
                val displayHandle = if (isOutgoing) transaction.toUserHandle else transaction.fromUserHandle
                val displayAddress = if (isOutgoing) transaction.toAddress else transaction.fromAddress
                
                // A null handle and the literal "Unknown" are both skipped, leaving only the
                // address line.
                if (displayHandle != null && displayHandle != "Unknown") {
                    Text(
                        displayHandle,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                
                // The counterpart address is always shown, even when a handle is shown above it.
                Text(
                    displayAddress,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
                
                // Both null and empty memos are skipped, so no bare "Memo: " line appears.
                if(!transaction.memo.isNullOrEmpty()) {
                    Text(
                        "Memo: ${transaction.memo}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                
                Text(
                    formattedDate,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall
                )
            }
            
            Column(
                horizontalAlignment = Alignment.End,
                verticalArrangement = Arrangement.spacedBy(2.dp)
            ) {
                // The sign and colour follow the direction. A sent transaction reads as "-" plus
                // the formatted amount in the error colour, and a received one as "+" in the
                // primary colour.
                Text(
                    "${if (isOutgoing) "-" else "+"}${CoinUtils.formatCoinsReadable(transaction.amount)}",
                    color = if (isOutgoing) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
                
                // The unit label sits under the amount in its own smaller line.
                Text(
                    "SC",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}
