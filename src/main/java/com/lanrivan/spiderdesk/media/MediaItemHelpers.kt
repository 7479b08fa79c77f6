package com.lanrivan.spiderdesk.media

import android.net.Uri

/**
 * The message (or other parent) a media upload belongs to: metadata["parentId"], which the upload
 * service also sends as messageId; the context id when none is given.
 */
val MediaContext.messageId: String
    get() = metadata["parentId"] as? String ?: contextId

/**
 * Storage file name for the index-th file of this context, e.g. "chat_room1_m1_0_1700000000000.jpg".
 * The original file's name, when known, is kept after the timestamp (characters other than
 * letters, digits, '-' and '_' become '_').
 */
fun MediaContext.generateFileName(index: Int, extension: String, originalFileName: String? = null): String {
    val base = "${type.folderPrefix}_${contextId}_${messageId}_${index}_${System.currentTimeMillis()}"
    val original = originalFileName?.substringBeforeLast('.')?.replace(Regex("[^A-Za-z0-9_-]"), "_")?.take(40)
    return if (original.isNullOrEmpty()) "$base.$extension" else "${base}_$original.$extension"
}

/** The object key: the context's storage path for this owner, then the file name. */
fun generateObjectKey(mediaContext: MediaContext, ownerUid: String, fileName: String): String =
    "${mediaContext.type.generatePath(mediaContext, ownerUid)}/$fileName"

/** The item for a file that could not be processed. */
internal fun ImageMediaProcessor.createErrorItem(uri: Uri, e: Exception): ProcessedMediaItem =
    ProcessedMediaItem(
        type = MediaType.UNKNOWN,
        originalUri = uri.toString(),
        status = ProcessingStatus.ERROR,
        error = e.message ?: e.javaClass.simpleName
    )

/** The item for a file whose type is none of image, video, audio or document: it is not uploaded. */
internal fun ImageMediaProcessor.createFallbackItem(uri: Uri): ProcessedMediaItem =
    ProcessedMediaItem(
        type = MediaType.UNKNOWN,
        originalUri = uri.toString(),
        status = ProcessingStatus.ERROR,
        error = "Unsupported media type"
    )
