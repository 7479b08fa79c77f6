/*
 * Shows one marketplace post full screen: a swipeable media carousel, seller row, title with
 * trade-status badge, price, description and an optional meeting spot with a static map preview.
 * The post passed in drives almost all of the layout. The viewmodel is seeded with that post and
 * supplies livePost, which the status badge and the status sheet prefer so a status change shows
 * up without reloading. A view-history record is written to Firestore once per post id for
 * signed-in users who do not own it. Dialog and sheet visibility live in local state flags,
 * toggled here or through the setters handed to the top bar.
 */
package com.lanrivan.spiderdesk.feature.post.detail

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.R
import com.lanrivan.spiderdesk.feature.post.Post
import com.lanrivan.spiderdesk.ui.components.SignedAsyncImage
import com.lanrivan.spiderdesk.ui.components.media.MediaEntry
import com.lanrivan.spiderdesk.ui.components.media.MediaType
import com.lanrivan.spiderdesk.ui.components.media.UnifiedMediaViewer

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun MarketDetailScreen(
    post: Post,
    onBack: () -> Unit,
    onProfileClick: (String) -> Unit = {},
    onChat: ((authorId: String, postId: String) -> Unit)? = null,
    onEdit: ((Post) -> Unit)? = null,
    onReport: ((String) -> Unit)? = null
) {
    // The viewmodel's post is a StateFlow, so collectAsState starts from its current value;
    // livePost is nullable and stays null until setPost has run, so every reader falls back to the
    // post parameter.
    val vm: PostDetailViewModel = hiltViewModel()
    val livePost by vm.post.collectAsState()
    val context = LocalContext.current
    // The signed-in uid is read on each recomposition; when nobody is signed in it is null, so
    // isOwner is false because the author id is a non-null String.
    val auth = FirebaseAuth.getInstance()
    val currentUid = auth.currentUser?.uid
    val isOwner = post.authorId == currentUid

    // Keyed on the post itself, so a reloaded post with the same id (after an edit) seeds the
    // viewmodel again, and the bottom bar and the menu read the new copy.
    LaunchedEffect(post) {
        // Logs the meeting-spot coordinates and text each time a new post object arrives.
        Log.d("MarketDetailScreen", "📍 post.locationLatLng = ${post.locationLatLng}, location = ${post.location}")
        // Gives the viewmodel its copy of the post, so livePost, the bottom bar and
        // updateTradeStatus work on the post this screen shows.
        vm.setPost(post)
    }

    // Keyed on post.id, so the view is recorded once per post rather than on every recomposition.
    LaunchedEffect(post.id) {
        // 조회 기록 저장 (자신의 게시글은 제외)
        val uid = currentUid
        // Signed-out users and the author get no history entry.
        if (uid != null && uid != post.authorId) {
            try {
                // The history document id is the post id, so later views of the same post land on
                // the same document instead of adding new ones.
                val historyRef = FirebaseFirestore.getInstance()
                    .collection("users")
                    .document(uid)
                    .collection("history")
                    .document(post.id)

                // set without merge options replaces the whole document, so viewedAt and the
                // snapshot fields are rewritten on each view. The title falls back to the first 50
                // characters of content, the content is cut to 100, and postImage is null when
                // there are no images.
                historyRef.set(mapOf(
                    "postId" to post.id,
                    "viewedAt" to System.currentTimeMillis(),
                    "postType" to post.type,
                    "postTitle" to (post.marketTitle ?: post.content.take(50)),
                    "postContent" to post.content.take(100),
                    "postImage" to post.imageUrls.firstOrNull(),
                    "authorName" to post.authorName,
                    "authorImage" to post.authorPhotoUrl
                ))
            } catch (e: Exception) {
                // A failure is only logged; the screen renders normally whether or not the history
                // is saved.
                android.util.Log.e("MarketDetailScreen", "Failed to save view history", e)
            }
        }
    }

    // mediaViewerStartIndex is an index into mediaList, not a pager page; the two agree because
    // both list images first and videos after.
    var mediaViewerOpen by remember { mutableStateOf(false) }
    var mediaViewerStartIndex by remember { mutableStateOf(0) }
    // These flags are plain remember state, so a configuration change resets any open dialog to
    // closed.
    var showDropdown by remember { mutableStateOf(false) }
    var showStatusDialog by remember { mutableStateOf(false) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    var showReportDialog by remember { mutableStateOf(false) }
    var showBlockDialog by remember { mutableStateOf(false) }

    // Build unified media list
    val mediaList = remember(post) {
        // Images are added first and videos second, matching the pager's page order. With 3 images
        // and 2 videos, entries 0–2 are images and 3–4 are videos.
        val items = mutableListOf<MediaEntry>()
        post.imageUrls.forEach { url ->
            items.add(MediaEntry(MediaType.IMAGE, url))
        }
        // A missing duration becomes 0L. With two video URLs and one duration, the second video
        // gets 0.
        post.videoUrls.forEachIndexed { i, url ->
            items.add(MediaEntry(
                type = MediaType.VIDEO,
                url = url,
                durationMs = post.videoDurations.getOrNull(i) ?: 0L
            ))
        }
        // The list is rebuilt only when the post object changes, not on each recomposition.
        items
    }

    // The top bar receives each visibility flag with a setter lambda, so it can open the dropdown,
    // status sheet, delete or block dialog that this function draws. The bottom bar receives the
    // viewmodel, both post copies and the optional chat callback.
    Scaffold(
        topBar = {
            MarketDetailTopBar(onBack, context, post, isOwner, showDropdown, { showDropdown = it }, onEdit, livePost, showStatusDialog, { showStatusDialog = it }, vm, showDeleteDialog, { showDeleteDialog = it }, onReport, showBlockDialog, { showBlockDialog = it })
        },
        bottomBar = {
            MarketDetailBottomBar(vm, post, livePost, onChat)
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
        ) {
            // ── Swipeable media carousel ──
            val totalMedia = post.imageUrls.size + post.videoUrls.size
            // With no images and no videos the square carousel box is left out, and the seller row
            // starts at the top.
            if (totalMedia > 0) {
                // The page count lambda reads totalMedia, which is recomputed on every
                // recomposition from the post's two URL lists.
                val pagerState = rememberPagerState { totalMedia }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                ) {
                    // Pages below imageUrls.size show images; the rest show videos, offset by the
                    // image count.
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxSize()
                    ) { page ->
                        val isVideo = page >= post.imageUrls.size
                        // Worked example: with 3 images, page 4 is a video because 4 ≥ 3, vi is 4
                        // − 3 = 1 (the second video), and tapping it opens the viewer at 3 + 1 =
                        // 4, the same entry in mediaList.
                        if (isVideo) {
                            val vi = page - post.imageUrls.size
                            // Each video page uses a fixed "video/mp4" MIME type and the video's
                            // duration, defaulting to 0L when no duration was recorded.
                            MediaThumbnail(
                                url = post.videoUrls.getOrElse(vi) { "" },
                                mimeType = "video/mp4",
                                durationMs = post.videoDurations.getOrNull(vi) ?: 0L,
                                onClick = {
                                    mediaViewerStartIndex = post.imageUrls.size + vi
                                    mediaViewerOpen = true
                                }
                            )
                        } else {
                            // getOrElse returns null as the model when the page has no matching
                            // image URL, so an out-of-range page cannot throw.
                            AsyncImage(
                                model = post.imageUrls.getOrElse(page) { null },
                                contentDescription = "Image ${page + 1}",
                                modifier = Modifier
                                    .fillMaxSize()
                                    .clickable {
                                        // For image pages the page number is also the mediaList
                                        // index, because images come first.
                                        mediaViewerStartIndex = page
                                        mediaViewerOpen = true
                                    },
                                contentScale = ContentScale.Crop
                            )
                        }
                    }
                    // Page indicator
                    if (totalMedia > 1) {
                        // The counter shows only with two or more items. It is 1-based: the first
                        // page of 5 reads "1/5".
                        Surface(
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .padding(12.dp),
                            shape = RoundedCornerShape(12.dp),
                            color = Color.Black.copy(alpha = 0.6f)
                        ) {
                            Text(
                                text = "${pagerState.currentPage + 1}/$totalMedia",
                                color = Color.White,
                                style = MaterialTheme.typography.labelSmall,
                                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
                            )
                        }
                    }
                }
            }

            // ── Seller info ──
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onProfileClick(post.authorId) }
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                ) {
                    // A null author photo URL is passed as an empty string; the 48dp circle keeps
                    // its surfaceVariant background behind the image.
                    SignedAsyncImage(
                        url = post.authorPhotoUrl ?: "",
                        contentDescription = "Profile",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }
                Spacer(Modifier.width(12.dp))
                // weight(1f) lets the name and metadata take the space left after the avatar and
                // spacer.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        post.authorName,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The location and its bullet separator appear only together, so a blank
                        // location leaves just the time label without a leading "•".
                        if (!post.userLocation.isNullOrBlank()) {
                            Text(
                                post.userLocation,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall
                            )
                            Text(
                                "•",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                        // A null time label renders as empty text, so the row still takes its
                        // height.
                        Text(
                            post.timeLabel ?: "",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }

            Divider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f))

            // ── Title + Price ──
            Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Without a market title, the first 100 characters of the content stand in as
                    // the heading.
                    Text(
                        text = post.marketTitle ?: post.content.take(100),
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.headlineSmall
                    )
                    // The badge reads livePost first, so a status changed in the sheet updates
                    // here once the viewmodel emits the new copy.
                    val displayStatus = livePost ?: post
                    // "selling" shows no badge. Any status outside the three known values maps to
                    // a null label and also shows nothing.
                    if (displayStatus.tradeStatus != "selling") {
                        val (label, color) = when (displayStatus.tradeStatus) {
                        "reserved" -> "Reserved" to androidx.compose.ui.graphics.Color(0xFFF59E0B)
                        "trading" -> "Trading" to androidx.compose.ui.graphics.Color(0xFF3B82F6)
                        "completed" -> "Sold" to androidx.compose.ui.graphics.Color(0xFF6B7280)
                            else -> null to androidx.compose.ui.graphics.Color.Transparent
                        }
                        if (label != null) {
                            Surface(shape = RoundedCornerShape(6.dp), color = color) {
                                Text(label,
                                    color = androidx.compose.ui.graphics.Color.White,
                                    style = MaterialTheme.typography.labelSmall,
                                    fontWeight = FontWeight.Bold,
                                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp))
                            }
                        }
                    }
                }

                // Separates the title row from the price row.
                Spacer(Modifier.height(8.dp))

                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // isFree wins over price: a free post shows "FREE" even when a price string is
                    // set.
                    if (post.isFree) {
                        Text(
                            "FREE",
                            color = androidx.compose.ui.graphics.Color(0xFF10B981),
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.headlineSmall
                        )
                    } else if (!post.price.isNullOrBlank() && post.price != "0") {
                        // The price string is shown as stored with "원" appended, with no number
                        // formatting. A blank or "0" price with isFree false shows no price text
                        // at all.
                        Text(
                            "${post.price}원",
                            color = MaterialTheme.colorScheme.onSurface,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.headlineSmall
                        )
                    }
                    // "Accept Offer" is hidden on free posts even when acceptOffer is true, and it
                    // can appear on its own when there is no price.
                    if (post.acceptOffer && !post.isFree) {
                        Surface(
                            shape = RoundedCornerShape(4.dp),
                            color = MaterialTheme.colorScheme.secondaryContainer
                        ) {
                            Text(
                                "Accept Offer",
                                modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                                color = MaterialTheme.colorScheme.onSecondaryContainer,
                                style = MaterialTheme.typography.labelSmall,
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }
                }
            }

            Divider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f))

            // ── Description ──
            val desc = post.marketDescription ?: post.content
            // The description falls back to content when marketDescription is null, so a post with
            // only content shows the same text in both the title and this section. A blank result
            // drops the whole section.
            if (desc.isNotBlank()) {
                Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                    Text(
                        desc,
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
            }

            // ── Meeting Location (with Static Map) ──
            if (!post.location.isNullOrBlank()) {
                // This divider sits inside the location check, so a post without a meeting spot
                // gets no trailing divider after the description.
                Divider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f))
                Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            Icons.Outlined.LocationOn,
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = MaterialTheme.colorScheme.primary
                        )
                        Spacer(Modifier.width(4.dp))
                        Text(
                            "Meeting Location",
                            color = MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.labelMedium,
                            fontWeight = FontWeight.Medium
                        )
                    }
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = post.location,
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // A named location without coordinates shows only the text; the map preview
                    // needs locationLatLng.
                    val latLng = post.locationLatLng
                    if (latLng != null) {
                        Spacer(Modifier.height(8.dp))
                        val lat = latLng.latitude
                        val lng = latLng.longitude
                        // Keyed on latLng, so the URL is built and logged once per coordinate pair
                        // and not on each recomposition.
                        val staticMapUrl = remember(latLng) {
                            // The map is centered on the spot at zoom 15 with a red marker; %7C is
                            // the URL-encoded "|" between the marker style and its coordinates.
                            // The key comes from the google_maps_key string resource.
                            val url = "https://maps.googleapis.com/maps/api/staticmap?" +
                                    "center=$lat,$lng&zoom=15&size=400x150&scale=2" +
                                    "&markers=color:red%7C$lat,$lng&key=${context.getString(R.string.google_maps_key)}"
                            // The API key is kept out of the log
                            android.util.Log.d("MarketDetailScreen", "📍 Static Map URL: ${url.substringBefore("&key=")}")
                            url
                        }
                        // The 400x150 request at scale 2 is cropped into a full-width, 120dp-high
                        // rounded box.
                        AsyncImage(
                            model = staticMapUrl,
                            contentDescription = "Meeting location map",
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(120.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .clickable {
                                    // A geo: URI with the same coordinates in q drops a pin there
                                    // instead of only centering the map.
                                    val gmmIntentUri = android.net.Uri.parse(
                                        "geo:$lat,$lng?q=$lat,$lng"
                                    )
                                    val mapIntent = android.content.Intent(
                                        android.content.Intent.ACTION_VIEW, gmmIntentUri
                                    )
                                    // Limiting the intent to the Google Maps package makes
                                    // startActivity throw when that app is not installed; the
                                    // catch below handles that.
                                    mapIntent.setPackage("com.google.android.apps.maps")
                                    try {
                                        context.startActivity(mapIntent)
                                    } catch (e: Exception) {
                                        // The fallback is an ACTION_VIEW https intent to Google
                                        // Maps with no package set, so any app that handles the
                                        // link can open it.
                                        val fallback = android.net.Uri.parse(
                                            "https://www.google.com/maps?q=$lat,$lng"
                                        )
                                        context.startActivity(
                                            android.content.Intent(
                                                android.content.Intent.ACTION_VIEW, fallback
                                            )
                                        )
                                    }
                                },
                            contentScale = ContentScale.Crop
                        )
                    }
                }
            }

            // Trailing space leaves room below the last section.
            Spacer(Modifier.height(100.dp))
        }
    }

    // ── Media Viewer ──
    if (mediaViewerOpen && mediaList.isNotEmpty()) {
        // The viewer starts at the index stored by the tapped page. The isNotEmpty check keeps it
        // from opening on an empty list.
        UnifiedMediaViewer(
            mediaItems = mediaList,
            initialIndex = mediaViewerStartIndex,
            onDismiss = { mediaViewerOpen = false }
        )
    }

    // ── Status Dialog ──
    if (showStatusDialog) {
        // The radio selection follows livePost when present, so the current status is marked when
        // the sheet opens.
        val displayPost = livePost ?: post
        // skipPartiallyExpanded opens the sheet fully, so all four options and Cancel show without
        // dragging.
        ModalBottomSheet(
            onDismissRequest = { showStatusDialog = false },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 32.dp)
            ) {
                Text("Change Status", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(bottom = 16.dp))
                // Each pair is the stored status value followed by its display label; only the
                // value is sent to the viewmodel.
                val options = listOf("selling" to "For Sale", "reserved" to "Reserved", "trading" to "Trading", "completed" to "Sold")
                options.forEach { (status, label) ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Tapping a row sends the new status, closes the sheet and shows a
                                // toast. The toast does not wait for the update to finish.
                                vm.updateTradeStatus(post.id, status)
                                showStatusDialog = false
                                android.widget.Toast.makeText(context, "Status updated to $label", android.widget.Toast.LENGTH_SHORT).show()
                            }
                            .padding(vertical = 14.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Tapping the radio itself sends the same update and closes the sheet, but
                        // shows no toast.
                        RadioButton(
                            selected = displayPost.tradeStatus == status,
                            onClick = {
                                vm.updateTradeStatus(post.id, status)
                                showStatusDialog = false
                            }
                        )
                        Spacer(Modifier.width(12.dp))
                        Text(label, style = MaterialTheme.typography.bodyLarge)
                    }
                }
                Spacer(Modifier.height(8.dp))
                OutlinedButton(
                    onClick = { showStatusDialog = false },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp)
                ) { Text("Cancel") }
            }
        }
    }

    // ── Delete Confirmation Dialog ──
    if (showDeleteDialog) {
        // Confirming closes the dialog, asks the viewmodel to delete the post, shows a toast and
        // leaves the screen in that order; onBack does not wait for the delete to finish.
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            title = { Text("Delete Post") },
            text = { Text("Are you sure you want to delete this post? This action cannot be undone.") },
            confirmButton = {
                TextButton(
                    onClick = {
                        showDeleteDialog = false
                        vm.deletePost(post.id)
                        android.widget.Toast.makeText(context, "Post deleted", android.widget.Toast.LENGTH_SHORT).show()
                        onBack()
                    }
                ) {
                    Text("Delete", color = androidx.compose.ui.graphics.Color.Red)
                }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog = false }) {
                    Text("Cancel")
                }
            }
        )
    }

    // ── Report Dialog ──
    if (showReportDialog) {
        // The selection is remembered inside this if block, so it leaves composition when the
        // dialog closes and starts empty each time the dialog opens again.
        var selectedReportReason by remember { mutableStateOf("") }
        val reportReasons = listOf(
            "Fraud or scam",
            "Fake or counterfeit item",
            "Prohibited item",
            "Adult content",
            "Spam",
            "Hate speech or discrimination",
            "Social media marketing or advertising",
            "Other policy violation"
        )
        // Rows and radio buttons both set the same reason, so either can be tapped to choose.
        AlertDialog(
            onDismissRequest = { showReportDialog = false },
            title = { Text("Report Post") },
            text = {
                Column {
                    Text("Why are you reporting this post?", style = MaterialTheme.typography.bodyMedium)
                    Spacer(Modifier.height(12.dp))
                    reportReasons.forEach { reason ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { selectedReportReason = reason }
                                .padding(vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            RadioButton(
                                selected = selectedReportReason == reason,
                                onClick = { selectedReportReason = reason }
                            )
                            Spacer(Modifier.width(8.dp))
                            Text(reason)
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        showReportDialog = false
                        if (selectedReportReason.isNotEmpty()) {
                            // The post id and the chosen reason's English text are sent as they
                            // are; Report stays disabled until a reason is picked.
                            vm.reportPost(post.id, selectedReportReason)
                            android.widget.Toast.makeText(context, "Report submitted", android.widget.Toast.LENGTH_SHORT).show()
                        }
                    },
                    enabled = selectedReportReason.isNotEmpty()
                ) {
                    Text("Report")
                }
            },
            dismissButton = {
                TextButton(onClick = { showReportDialog = false }) {
                    Text("Cancel")
                }
            }
        )
    }

    // ── Block Confirmation Dialog ──
    if (showBlockDialog) {
        // Confirming closes the dialog, asks the viewmodel to block the author by id, shows a
        // toast with the author's name and leaves the screen.
        AlertDialog(
            onDismissRequest = { showBlockDialog = false },
            title = { Text("Block User") },
            text = {
                Text("Block ${post.authorName}? You won't see their posts anymore and they won't be able to contact you.")
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        showBlockDialog = false
                        vm.blockUser(post.authorId)
                        android.widget.Toast.makeText(
                            context,
                            "${post.authorName} blocked",
                            android.widget.Toast.LENGTH_SHORT
                        ).show()
                        onBack()
                    }
                ) {
                    Text("Block", color = androidx.compose.ui.graphics.Color.Red)
                }
            },
            dismissButton = {
                TextButton(onClick = { showBlockDialog = false }) {
                    Text("Cancel")
                }
            }
        )
    }
}
