package com.lanrivan.spiderdesk.feature.post.write

import android.content.Context
import android.location.Location
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.AddAPhoto
import androidx.compose.material.icons.outlined.Videocam
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.google.android.gms.location.LocationServices
import com.lanrivan.spiderdesk.data.PostRepository
import com.lanrivan.spiderdesk.feature.post.Post
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/** The "…동" (or "…-dong") part of a one-line address, digits dropped; null when there is none. */
internal fun extractDongFromAddress(address: String?): String? =
    address?.split(' ', ',')
        ?.map { it.trim() }
        ?.firstOrNull { it.endsWith("동") || it.endsWith("-dong", ignoreCase = true) }
        ?.replace(Regex("[0-9-]+$"), "")
        ?.takeIf { it.isNotBlank() }

@Composable
internal fun BackIconContent() = MarketCloseIcon()

@Composable
internal fun RowScope.SubmitLabel(
    isPosting: MutableState<Boolean>,
    title: MutableState<String>,
    images: MutableState<List<Uri>>,
    videoUri: MutableState<Uri?>
) = MarketPostLabel(isPosting, title, images, videoUri)

internal suspend fun SnackbarHostState.showTitleMissing() = showTitleMissingMessage(this)
internal suspend fun SnackbarHostState.showMediaMissing() = showMediaMissingMessage(this)
internal suspend fun SnackbarHostState.showPriceMissing() = showPriceMissingMessage(this)

/** Creates the listing, or in edit mode updates it, through [submitMarketPost]. */
internal suspend fun publishPost(
    context: Context,
    isEditMode: Boolean,
    editPost: Post?,
    repo: PostRepository,
    onBack: (Boolean) -> Unit,
    host: SnackbarHostState,
    isPosting: MutableState<Boolean>,
    userLocation: MutableState<String>,
    title: MutableState<String>,
    description: MutableState<String>,
    isFree: MutableState<Boolean>,
    price: MutableState<String>,
    tradingLocation: MutableState<String>,
    acceptOffer: MutableState<Boolean>,
    tradingLocationLat: MutableState<Double?>,
    tradingLocationLng: MutableState<Double?>,
    images: MutableState<List<Uri>>,
    videoUri: MutableState<Uri?>,
    tempMap: Map<Uri, File>
) = submitMarketPost(
    context, isEditMode, editPost, repo, onBack, host, isPosting, userLocation, title, description, isFree,
    price, tradingLocation, acceptOffer, tradingLocationLat, tradingLocationLng, images, videoUri, tempMap,
    ::cleanupAllTemp
)

/** "Sell Item": title, description, sell/give away, price, offers, meeting place, photos or a video. */
@Composable
fun MarketWriteScreen(
    onBackClick: (Boolean) -> Unit,
    postRepository: PostRepository,
    editPost: Post? = null
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val host = remember { SnackbarHostState() }
    val isEditMode = editPost != null
    val title = remember { mutableStateOf(editPost?.marketTitle ?: "") }
    val description = remember { mutableStateOf(editPost?.marketDescription ?: editPost?.content ?: "") }
    val isFree = remember { mutableStateOf(editPost?.isFree ?: false) }
    val price = remember { mutableStateOf(editPost?.price?.takeIf { it != "0" } ?: "") }
    val acceptOffer = remember { mutableStateOf(editPost?.acceptOffer ?: false) }
    val tradingLocation = remember { mutableStateOf(editPost?.location ?: "") }
    val tradingLocationLat = remember { mutableStateOf(editPost?.locationLatLng?.latitude) }
    val tradingLocationLng = remember { mutableStateOf(editPost?.locationLatLng?.longitude) }
    val userLocation = remember { mutableStateOf(editPost?.userLocation ?: "") }
    val images = remember { mutableStateOf(editPost?.imageUrls.orEmpty().map(Uri::parse)) }
    val videoUri = remember { mutableStateOf<Uri?>(null) }
    val isPosting = remember { mutableStateOf(false) }
    val showDiscard = remember { mutableStateOf(false) }
    val tempMap = remember { mutableStateMapOf<Uri, File>() }
    val dirty = title.value.isNotBlank() || description.value.isNotBlank() || images.value.isNotEmpty() || videoUri.value != null

    // The seller's area for the listing, from the last known location when the user allows it.
    LaunchedEffect(Unit) {
        if (userLocation.value.isBlank()) {
            val loc = runCatching {
                suspendCancellableCoroutine<Location?> { cont ->
                    LocationServices.getFusedLocationProviderClient(context).lastLocation
                        .addOnSuccessListener(LocationResultCallback(cont))
                        .addOnFailureListener(LocationFailureListener(cont))
                }
            }.getOrNull()
            if (loc != null) withContext(Dispatchers.IO) { reverseGeocodeUserLocation(context, loc, userLocation) }
        }
    }

    val pickImages = rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(10)) { uris ->
        images.value = (images.value + uris).distinct().take(10)
    }
    val pickVideo = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) onVideoPicked(scope, videoUri, context, tempMap, isPosting, uri)
    }

    BackHandler { if (dirty) showDiscard.value = true else onBackClick(false) }

    Scaffold(
        topBar = {
            MarketWriteScreenContent(
                dirty, onBackClick, showDiscard, scope, title, host, images, videoUri, isFree, price, context,
                isEditMode, editPost, postRepository, isPosting, userLocation, description, tradingLocation,
                acceptOffer, tradingLocationLat, tradingLocationLng, tempMap
            )
        },
        snackbarHost = { SnackbarHost(host) }
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                item {
                    Box(Modifier.size(80.dp).clip(RoundedCornerShape(12.dp)).clickable {
                        pickImages.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                    }, contentAlignment = Alignment.Center) {
                        Icon(Icons.Outlined.AddAPhoto, contentDescription = "Add photos")
                    }
                }
                item {
                    Box(Modifier.size(80.dp).clip(RoundedCornerShape(12.dp)).clickable {
                        pickVideo.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly))
                    }, contentAlignment = Alignment.Center) {
                        Icon(Icons.Outlined.Videocam, contentDescription = "Add a video")
                    }
                }
                items(images.value.size) { i ->
                    val uri = images.value[i]
                    Box(Modifier.size(80.dp).clip(RoundedCornerShape(12.dp))) {
                        AsyncImage(model = uri, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
                        IconButton(onClick = { images.value = images.value - uri }, modifier = Modifier.align(Alignment.TopEnd).size(24.dp)) {
                            Icon(Icons.Filled.Close, contentDescription = "Remove", modifier = Modifier.size(14.dp))
                        }
                    }
                }
                videoUri.value?.let { v ->
                    item {
                        Box(Modifier.size(80.dp).clip(RoundedCornerShape(12.dp))) {
                            tempMap[v]?.let { AsyncImage(model = it, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize()) }
                            Box(Modifier.align(Alignment.Center), content = { PlayVideoIcon() })
                            IconButton(onClick = { tempMap.remove(v)?.delete(); videoUri.value = null }, modifier = Modifier.align(Alignment.TopEnd).size(24.dp)) {
                                Icon(Icons.Filled.Close, contentDescription = "Remove", modifier = Modifier.size(14.dp))
                            }
                        }
                    }
                }
            }
            OutlinedTextField(title.value, { title.value = it }, label = { MarketTitleLabel() }, singleLine = true, modifier = Modifier.fillMaxWidth())
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FilterChip(selected = !isFree.value, onClick = { isFree.value = false }, label = { MarketSellText() })
                FilterChip(selected = isFree.value, onClick = { isFree.value = true; price.value = "" }, label = { MarketGiveAwayText() })
            }
            if (!isFree.value) {
                OutlinedTextField(
                    price.value, { v -> price.value = v.filter { it.isDigit() } },
                    label = { Text("Price") }, singleLine = true, suffix = { Text("원") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.fillMaxWidth()
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = acceptOffer.value, onCheckedChange = { acceptOffer.value = it })
                    Text("Accept offer")
                }
            }
            OutlinedTextField(description.value, { description.value = it }, label = { MarketDescriptionLabel() },
                modifier = Modifier.fillMaxWidth().heightIn(min = 140.dp))
            OutlinedTextField(tradingLocation.value, { tradingLocation.value = it }, label = { Text("Preferred meeting location") },
                singleLine = true, modifier = Modifier.fillMaxWidth())
            if (userLocation.value.isNotBlank()) {
                Text(userLocation.value, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }

    if (showDiscard.value) {
        AlertDialog(
            onDismissRequest = { showDiscard.value = false },
            title = { MarketDiscardDialogTitle() },
            text = { MarketUnsavedChangesText() },
            confirmButton = { TextButton(onClick = { showDiscard.value = false; cleanupAllTemp(tempMap); onBackClick(false) }) { MarketDiscardText() } },
            dismissButton = { TextButton(onClick = { showDiscard.value = false }) { MarketCancelText() } }
        )
    }
}
