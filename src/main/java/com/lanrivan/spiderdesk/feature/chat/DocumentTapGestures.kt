package com.lanrivan.spiderdesk.feature.chat

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Handles tap and long press gestures for documents
 */
suspend fun PointerInputScope.detectDocumentTapGestures(
    onLongClick: () -> Unit,
    context: Context,
    fileUrl: String,
    fileName: String
) {
    detectTapGestures(
        onLongPress = { onLongClick() },
        onTap = {
            val resolver = context.contentResolver
            val mimeType = resolver.getType(Uri.parse(fileUrl))
                ?: MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(
                        fileName.substringAfterLast(
                            '.',
                            ""
                        )
                    )
                ?: "*/*"

            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(Uri.parse(fileUrl), mimeType)
                // Lets the activity start even when context is not an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // ActivityNotFoundException is caught before the general Exception, so a missing
                // handler shows the chooser instead of the toast.
                context.startActivity(Intent.createChooser(intent, "파일 열기"))
            } catch (e: Exception) {
                Toast.makeText(context, "파일을 열 수 없습니다", Toast.LENGTH_SHORT).show()
                Log.e("DocumentViewer", "Failed to open document", e)
            }
        }
    )
}
