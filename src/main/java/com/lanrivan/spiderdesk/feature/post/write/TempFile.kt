/*
 * Holds a Uri and a File together; equality compares both fields.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.net.Uri
import java.io.File

data class TempFile(val uri: Uri, val file: File)
