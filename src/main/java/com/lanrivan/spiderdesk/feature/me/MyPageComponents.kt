package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.google.firebase.auth.FirebaseUser
import com.lanrivan.spiderdesk.data.CoinWallet
import com.lanrivan.spiderdesk.data.UserProfileData
import java.text.SimpleDateFormat
import java.util.Locale

// Pieces of the my-page screen: top bar, profile, subscription, wallet, team and history cards.

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyPageTopBar(
    onOpenNotifications: () -> Unit,
    onOpenStore: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenHistory: () -> Unit,
    onBack: () -> Unit
) {
    TopAppBar(
        title = { Text("My Page") },
        navigationIcon = {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
        },
        actions = {
            IconButton(onClick = onOpenHistory) { Icon(Icons.Default.History, contentDescription = "History") }
            IconButton(onClick = onOpenStore) { Icon(Icons.Default.ShoppingCart, contentDescription = "Store") }
            IconButton(onClick = onOpenNotifications) { Icon(Icons.Default.Notifications, contentDescription = "Notifications") }
            IconButton(onClick = onOpenSettings) { Icon(Icons.Default.Settings, contentDescription = "Settings") }
        }
    )
}

// Copies the wallet address and shows the "copied" message; nothing happens without an address.
internal fun copyWalletAddress(
    walletState: State<CoinWallet?>,
    clipboardManager: ClipboardManager,
    showCopyMessageState: MutableState<Boolean>
) {
    walletState.value?.address?.let { address ->
        clipboardManager.setText(AnnotatedString(address))
        showCopyMessageState.value = true
    }
}

@Composable
fun MyPageMainScreenContent1(
    onOpenProfileEdit: () -> Unit,
    onOpenFollowers: () -> Unit,
    onOpenFollowing: () -> Unit,
    onNavigateToSendCoins: () -> Unit,
    onNavigateToTransactionHistory: () -> Unit,
    onNavigateToMyPosts: () -> Unit,
    onNavigateToVisitors: () -> Unit,
    uid: String?,
    currentUser: FirebaseUser?,
    userData: UserProfileData?,
    userWallet: CoinWallet?,
    onProfileImageClick: () -> Unit,
    onCopyWallet: () -> Unit,
    visitorCount: Int
) {
    // Before the profile loads, a default profile is built from the sign-in data alone.
    val data = userData ?: UserProfileData(uid ?: "", currentUser?.displayName ?: "사용자", "@" + (uid?.take(8) ?: "unknown"))
    ProfileSection(
        data, userWallet, onOpenProfileEdit, onOpenFollowers, onOpenFollowing, onProfileImageClick,
        onCopyWallet, onNavigateToSendCoins, onNavigateToTransactionHistory, onNavigateToMyPosts,
        onNavigateToVisitors, visitorCount
    )
}

@Composable
fun MyPageMainScreenContent2(userData: UserProfileData?) {
    // Null and empty bios render nothing.
    val bio = userData?.bio
    if (!bio.isNullOrEmpty()) {
        Text(bio, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp))
    }
}

@Composable
fun MyPageMainScreenContent3(onNavigateToSubscription: () -> Unit, subscriptionInfo: SubscriptionInfo?) {
    if (subscriptionInfo != null) {
        SubscriptionCard(subscriptionInfo, onNavigateToSubscription, Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
    }
}

@Composable
fun MyPageMainScreenContent4(
    onNavigateToSendCoins: () -> Unit,
    onNavigateToTransactionHistory: () -> Unit,
    userWallet: CoinWallet?,
    onCopy: () -> Unit
) {
    Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
        WalletSection(userWallet, onCopy, onNavigateToSendCoins, onNavigateToTransactionHistory)
        DailyRewardCard()
    }
}

@Composable
fun LazyItemScope.MyPageMainScreenContent5(onNavigateToTeamManagement: () -> Unit) {
    MyPageMainScreenTeamManagementItem(onNavigateToTeamManagement)
}

@Composable
fun LazyItemScope.MyPageMainScreenContent6(onOpenHistory: () -> Unit) {
    MyPageMainScreenOpenHistoryItem(onOpenHistory)
}

@Composable
fun ProfileSection(
    userData: UserProfileData,
    wallet: CoinWallet?,
    onEditClick: () -> Unit,
    onOpenFollowers: () -> Unit,
    onOpenFollowing: () -> Unit,
    onProfileImageClick: () -> Unit,
    onCopyWalletAddress: () -> Unit,
    onNavigateToSendCoins: () -> Unit,
    onNavigateToTransactionHistory: () -> Unit,
    onNavigateToMyPosts: () -> Unit,
    onNavigateToVisitors: () -> Unit,
    visitorCount: Int
) {
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            AsyncImage(
                model = userData.profileImage,
                contentDescription = "Profile image",
                modifier = Modifier.size(80.dp).clip(CircleShape).clickable { onProfileImageClick() }
            )
            Spacer(Modifier.width(16.dp))
            Row(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.SpaceEvenly) {
                MyPageCount(userData.postCount, "Posts", onNavigateToMyPosts)
                MyPageCount(userData.followers, "Followers", onOpenFollowers)
                MyPageCount(userData.following, "Following", onOpenFollowing)
                MyPageCount(visitorCount, "Visitors", onNavigateToVisitors)
            }
        }
        Spacer(Modifier.padding(4.dp))
        Text(userData.nickname, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Text(
            if (userData.handle.startsWith("@")) userData.handle else "@" + userData.handle,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        userData.country?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
        if (userData.interestedCountries.isNotEmpty()) {
            Text(userData.interestedCountries.joinToString(" "), style = MaterialTheme.typography.bodySmall)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onCopyWalletAddress, content = MyPageComponentsWalletAddressLabel(wallet))
            Text(
                wallet?.balance?.toPlainString()?.let { "$it SC" } ?: "",
                style = MaterialTheme.typography.bodySmall
            )
        }
        OutlinedButton(onClick = onEditClick, modifier = Modifier.fillMaxWidth()) { Text("Edit Profile") }
    }
}

@Composable
internal fun MyPageCount(count: Int, label: String, onClick: () -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.clickable { onClick() }) {
        Text(count.toString(), fontWeight = FontWeight.Bold)
        Text(label, style = MaterialTheme.typography.bodySmall)
    }
}

@Composable
fun SubscriptionCard(info: SubscriptionInfo, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Card(modifier = modifier.fillMaxWidth().clickable { onClick() }) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(info.planName, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Text("Status: ${info.status}", style = MaterialTheme.typography.bodyMedium)
            Text(
                if (info.isUnlimited) "Unlimited"
                else info.expiryDate?.let { "Expires " + SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(it) } ?: "",
                style = MaterialTheme.typography.bodySmall
            )
            // A negative limit means no device limit.
            if (info.devicesLimit >= 0) {
                Text("Devices ${info.devicesUsed} / ${info.devicesLimit}", style = MaterialTheme.typography.bodySmall)
                LinearProgressIndicator(
                    progress = { if (info.devicesLimit == 0) 0f else info.devicesUsed.toFloat() / info.devicesLimit },
                    modifier = Modifier.fillMaxWidth().padding(top = 4.dp)
                )
            }
        }
    }
}

@Composable
fun WalletSection(
    wallet: CoinWallet?,
    onCopy: () -> Unit,
    onSendCoins: () -> Unit,
    onTransactionHistory: () -> Unit
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.AccountBalanceWallet, contentDescription = null)
                Spacer(Modifier.width(8.dp))
                Text("SpiderCoin", style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                IconButton(onClick = onCopy) { Icon(Icons.Default.ContentCopy, contentDescription = "Copy address") }
            }
            Text(
                wallet?.balance?.toPlainString()?.let { "$it SC" } ?: "Loading...",
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(top = 8.dp)) {
                Button(onClick = onSendCoins, modifier = Modifier.weight(1f)) { Text("Send") }
                OutlinedButton(onClick = onTransactionHistory, modifier = Modifier.weight(1f)) { Text("History") }
            }
        }
    }
}

@Composable
fun PreviewMyPageMainScreenTeamManagementItem() {
    MyPageCardRow(Icons.Default.Groups, "팀 관리", "Members, groups and invitations")
}

@Composable
fun PreviewMyPageMainScreenOpenHistoryItem() {
    MyPageCardRow(Icons.Default.History, "히스토리", "Posts you viewed")
}

@Composable
private fun MyPageCardRow(icon: androidx.compose.ui.graphics.vector.ImageVector, title: String, subtitle: String) {
    Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null)
        Spacer(Modifier.width(16.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = null)
    }
}

// Rows for my posts, liked, commented and saved posts and the wallet address.
@Composable
fun MyPageActivityCard(
    onMyPosts: () -> Unit,
    onLikedPosts: () -> Unit,
    onCommentedPosts: () -> Unit,
    onSavedPosts: () -> Unit,
    onWalletAddress: () -> Unit
) {
    Card(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        listOf(
            "My Posts" to onMyPosts,
            "Liked Posts" to onLikedPosts,
            "Commented Posts" to onCommentedPosts,
            "Saved Posts" to onSavedPosts,
            "Wallet" to onWalletAddress
        ).forEachIndexed { index, (label, onClick) ->
            if (index > 0) HorizontalDivider()
            Text(label, modifier = Modifier.fillMaxWidth().clickable { onClick() }.padding(16.dp))
        }
    }
}

// Hosts the daily reward card: loads the coin settings, claims through the repository.
@Composable
fun DailyRewardCard() {
    val context = androidx.compose.ui.platform.LocalContext.current
    val repository = androidx.compose.runtime.remember {
        com.lanrivan.spiderdesk.data.CoinWalletRepository(
            com.google.firebase.auth.FirebaseAuth.getInstance(),
            com.google.firebase.firestore.FirebaseFirestore.getInstance(),
            context
        )
    }
    val scope = androidx.compose.runtime.rememberCoroutineScope()
    val coinSettings = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf<com.lanrivan.spiderdesk.data.SpiderCoinSettings?>(null) }
    val dailyStreak = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(0) }
    val loading = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
    val message = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf<String?>(null) }
    val balance = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf<java.math.BigDecimal?>(null) }
    androidx.compose.runtime.LaunchedEffect(Unit) {
        coinSettings.value = runCatching { repository.getSpiderCoinSettings() }.getOrNull()
    }
    Card(modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
        DailyRewardCardContent(scope, repository, coinSettings, dailyStreak, loading, message, balance)
    }
}
