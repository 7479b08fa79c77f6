package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.data.CoinWallet
import com.lanrivan.spiderdesk.data.CoinWalletRepository
import com.lanrivan.spiderdesk.data.SpiderCoinSettings
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
private fun rememberCoinWalletRepository(): CoinWalletRepository {
    val context = LocalContext.current
    return remember { CoinWalletRepository(FirebaseAuth.getInstance(), FirebaseFirestore.getInstance(), context) }
}

// Own wallet address with copy, and the way to a top-up request.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WalletAddressScreen(
    onBackClick: () -> Unit,
    onTopupRequestClick: () -> Unit = {}
) {
    val repository = rememberCoinWalletRepository()
    val clipboardManager = LocalClipboardManager.current
    var wallet by remember { mutableStateOf<CoinWallet?>(null) }
    var copied by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) { wallet = repository.getCurrentUserWallet() }
    LaunchedEffect(copied) {
        if (copied) {
            delay(2000)
            copied = false
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { WalletTitle() },
                navigationIcon = { IconButton(onClick = onBackClick) { WalletBackIcon() } }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier.fillMaxSize().padding(paddingValues).padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer)
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                    Text(
                        wallet?.address ?: "Loading...",
                        style = MaterialTheme.typography.bodyLarge,
                        fontWeight = FontWeight.Bold
                    )
                    wallet?.let { Text("${it.balance.toPlainString()} SC", style = MaterialTheme.typography.titleMedium) }
                    with(WalletAddressDescription) { invoke() }
                    TextButton(
                        onClick = {
                            wallet?.address?.let {
                                clipboardManager.setText(AnnotatedString(it))
                                copied = true
                            }
                        },
                        enabled = wallet != null
                    ) {
                        WalletCopyIcon()
                        Text("Copy")
                    }
                }
            }
            if (copied) AddressCopiedText()
            Button(onClick = onTopupRequestClick, modifier = Modifier.fillMaxWidth()) {
                with(WalletTopUpButtonText) { invoke() }
            }
        }
    }
}

// Top-up amounts allowed by the coin settings, with the price at the exchange rate; a request is
// stored as pending, and the user's own requests are listed with their status.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopupRequestScreen(onBackClick: () -> Unit) {
    val repository = rememberCoinWalletRepository()
    val scope = rememberCoroutineScope()
    var settings by remember { mutableStateOf(SpiderCoinSettings()) }
    var amount by remember { mutableStateOf("") }
    var memo by remember { mutableStateOf("") }
    var requests by remember { mutableStateOf<List<TopupRequest>>(emptyList()) }
    var message by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) {
        settings = runCatching { repository.getSpiderCoinSettings() }.getOrDefault(SpiderCoinSettings())
        requests = repository.getTopupRequests()
    }

    val value = amount.toIntOrNull()
    val amountError = when {
        amount.isEmpty() -> null
        value == null -> "Enter a number"
        value < settings.minTopup -> "Minimum ${settings.minTopup} ${settings.symbol}"
        value > settings.maxTopup -> "Maximum ${settings.maxTopup} ${settings.symbol}"
        else -> null
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Top Up Request") },
                navigationIcon = { IconButton(onClick = onBackClick) { WalletBackIcon() } }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier.fillMaxSize().padding(paddingValues).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text("1 ${settings.symbol} = ${settings.exchangeRate} KRW", style = MaterialTheme.typography.bodyMedium)
            Text("${settings.minTopup} – ${settings.maxTopup} ${settings.symbol}", style = MaterialTheme.typography.bodySmall)
            OutlinedTextField(
                value = amount,
                onValueChange = { amount = it.filter(Char::isDigit) },
                label = { Text("Amount (${settings.symbol})") },
                isError = amountError != null,
                supportingText = amountError?.let { { Text(it) } },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth()
            )
            if (value != null && amountError == null) {
                Text("= ${value.toLong() * settings.exchangeRate} KRW", style = MaterialTheme.typography.titleMedium)
            }
            OutlinedTextField(value = memo, onValueChange = { memo = it }, label = { Text("Memo") }, modifier = Modifier.fillMaxWidth())
            Button(
                onClick = {
                    scope.launch {
                        repository.requestTopup(value!!, memo.ifBlank { null })
                            .onSuccess {
                                amount = ""
                                memo = ""
                                message = "Top-up request sent"
                                requests = repository.getTopupRequests()
                            }
                            .onFailure { message = it.message }
                    }
                },
                enabled = value != null && amountError == null,
                modifier = Modifier.fillMaxWidth()
            ) { Text("Request Top Up") }
            message?.let { Text(it, color = MaterialTheme.colorScheme.primary) }
            if (requests.isNotEmpty()) Text("My requests", style = MaterialTheme.typography.titleSmall)
            requests.forEach { request ->
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    Text(listOfNotNull("${request.amount} ${settings.symbol}", request.memo).joinToString(" · "))
                    Text(request.status, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
    }
}

// Recipient lookup by address and own balance; Send moves the coins to the recipient's wallet.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SendCoinsScreen(onBackClick: () -> Unit) {
    val repository = rememberCoinWalletRepository()
    val scope = rememberCoroutineScope()
    var wallet by remember { mutableStateOf<CoinWallet?>(null) }
    var message by remember { mutableStateOf<String?>(null) }
    var address by remember { mutableStateOf("") }
    var amount by remember { mutableStateOf("") }
    var recipient by remember { mutableStateOf<CoinWallet?>(null) }
    var lookedUp by remember { mutableStateOf(false) }
    var sending by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { wallet = repository.getCurrentUserWallet() }
    LaunchedEffect(address) {
        recipient = null
        lookedUp = false
        if (repository.isValidAddress(address)) {
            recipient = repository.getWalletByAddress(address)
            lookedUp = true
        }
    }
    val value = amount.toBigDecimalOrNull()
    val balance = wallet?.balance
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Send Coins") },
                navigationIcon = { IconButton(onClick = onBackClick) { WalletBackIcon() } }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier.fillMaxSize().padding(paddingValues).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text("Balance: ${balance?.toPlainString() ?: "..."} SC", style = MaterialTheme.typography.titleMedium)
            OutlinedTextField(
                value = address,
                onValueChange = { address = it.trim() },
                label = { Text("Recipient address") },
                isError = address.isNotEmpty() && !repository.isValidAddress(address),
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            when {
                recipient != null && recipient?.address == wallet?.address -> Text("This is your own address", color = MaterialTheme.colorScheme.error)
                recipient != null -> Text("Wallet found", color = MaterialTheme.colorScheme.primary)
                lookedUp -> Text("No wallet with this address", color = MaterialTheme.colorScheme.error)
            }
            OutlinedTextField(
                value = amount,
                onValueChange = { amount = it.filter { c -> c.isDigit() || c == '.' } },
                label = { Text("Amount (SC)") },
                isError = value != null && balance != null && value > balance,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                modifier = Modifier.fillMaxWidth()
            )
            Button(
                onClick = {
                    sending = true
                    scope.launch {
                        try {
                            repository.sendCoins(address, value!!)
                                .onSuccess {
                                    message = "Sent ${value.toPlainString()} SC"
                                    amount = ""
                                    wallet = repository.getCurrentUserWallet()
                                }
                                .onFailure { message = it.message }
                        } finally {
                            sending = false
                        }
                    }
                },
                enabled = !sending && recipient != null && recipient?.address != wallet?.address && value != null && value.signum() > 0 &&
                    !(balance != null && value > balance),
                modifier = Modifier.fillMaxWidth()
            ) { Text("Send") }
            message?.let { Text(it, color = MaterialTheme.colorScheme.primary) }
        }
    }
}
