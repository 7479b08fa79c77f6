/*
 * Moves chat attachments between a content Uri, Firebase Storage and a local cache directory, and
 * reports each transfer through StateFlows. uploadFile checks size and extension, streams the Uri
 * to chatId/fileId_name under a fixed storage root and returns an UploadedFileInfo. downloadFile,
 * deleteFile and generateShareableLink take that object back and resolve the remote file from its
 * downloadUrl. Upload progress, download progress and the record of downloaded files live in three
 * maps keyed by fileId, and each map is replaced whole on every change. clearCache and deleteFile
 * prune the cache directory and its map, and generateFilePreview turns an UploadedFileInfo into
 * display fields.
 */
package com.lanrivan.spiderdesk.feature.file

import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageMetadata
import java.io.File
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.tasks.await

/**
 * 파일 업로드/다운로드 관리 및 파일 타입 처리를 담당하는 매니저
 */
@Singleton
class FileManager @Inject constructor() {
    
    companion object {
        private const val TAG = "FileManager"
        private const val STORAGE_PATH = "spiderdesk/files"
        /**
         * 104,857,600 bytes; uploadFile rejects a file only when its measured size is strictly
         * larger, so a file of exactly this size passes.
         */
        private const val MAX_FILE_SIZE = 100 * 1024 * 1024L // 100MB
        private const val DOWNLOAD_TIMEOUT = 30_000L // 30초
        
        // 지원되는 파일 타입
        val SUPPORTED_IMAGE_TYPES = setOf("jpg", "jpeg", "png", "gif", "webp", "bmp")
        /**
         * Together with the image set above, these sets are the only extensions uploadFile
         * accepts. getFileType checks them in the order image, video, audio, document, archive, so
         * an extension placed in two sets would get the earlier type.
         */
        val SUPPORTED_VIDEO_TYPES = setOf("mp4", "mov", "avi", "mkv", "webm", "3gp")
        val SUPPORTED_AUDIO_TYPES = setOf("mp3", "wav", "aac", "m4a", "ogg", "flac")
        val SUPPORTED_DOCUMENT_TYPES = setOf("pdf", "doc", "docx", "ppt", "pptx", "xls", "xlsx", "txt", "rtf")
        val SUPPORTED_ARCHIVE_TYPES = setOf("zip", "rar", "7z", "tar", "gz")
    }
    
    private val storage = FirebaseStorage.getInstance()
    /**
     * Uploads are written under this root. Download, delete and share instead resolve their
     * reference from the stored downloadUrl.
     */
    private val storageRef = storage.reference.child(STORAGE_PATH)
    
    // 파일 업로드 진행률 StateFlow
    private val _uploadProgress = MutableStateFlow<Map<String, FileTransferProgress>>(emptyMap())
    /**
     * Keyed by fileId. Entries are added or overwritten but never removed here, so finished,
     * failed and cancelled transfers stay visible until the process ends; downloadProgress behaves
     * the same way.
     */
    val uploadProgress: StateFlow<Map<String, FileTransferProgress>> = _uploadProgress.asStateFlow()
    
    // 파일 다운로드 진행률 StateFlow
    private val _downloadProgress = MutableStateFlow<Map<String, FileTransferProgress>>(emptyMap())
    val downloadProgress: StateFlow<Map<String, FileTransferProgress>> = _downloadProgress.asStateFlow()
    
    // 파일 캐시 StateFlow
    private val _cachedFiles = MutableStateFlow<Map<String, CachedFileInfo>>(emptyMap())
    /**
     * Filled by downloadFile and pruned by deleteFile and clearCache; each entry holds the
     * absolute path that removeCachedFile later deletes.
     */
    val cachedFiles: StateFlow<Map<String, CachedFileInfo>> = _cachedFiles.asStateFlow()
    
    /**
     * 파일을 Firebase Storage에 업로드
     */
    suspend fun uploadFile(
        uri: Uri,
        fileName: String,
        chatId: String,
        context: Context
    ): Result<UploadedFileInfo> {
        // Created before the try so the catch block can record a FAILED entry under the same id
        // that any IN_PROGRESS entry used.
        val fileId = generateFileId()
        return try {
            val fileExtension = getFileExtension(fileName)
            val mimeType = getMimeType(fileName)
            // A size of 0 can mean the Uri could not be measured (see getFileSize), and 0 always
            // passes the limit check below.
            val fileSize = getFileSize(uri, context)
            
            // 파일 크기 및 타입 검증
            if (fileSize > MAX_FILE_SIZE) {
                // These early returns leave the try without reaching the catch, so a rejected file
                // gets no progress entry at all.
                return Result.failure(Exception("파일 크기가 너무 큽니다. 최대 100MB까지 업로드 가능합니다."))
            }
            
            if (!isFileTypeSupported(fileExtension)) {
                return Result.failure(Exception("지원하지 않는 파일 형식입니다: $fileExtension"))
            }
            
            // Firebase Storage 경로 설정
            val storagePath = "$chatId/${fileId}_$fileName"
            // The fileId prefix keeps two uploads with the same name in one chat from overwriting
            // each other, e.g. chat42/3f1c…_report.pdf.
            val fileRef = storageRef.child(storagePath)
            
            // 메타데이터 설정
            val metadata = StorageMetadata.Builder()
                .setContentType(mimeType)
                .setCustomMetadata("originalName", fileName)
                .setCustomMetadata("chatId", chatId)
                .setCustomMetadata("fileId", fileId)
                .setCustomMetadata("uploadTime", System.currentTimeMillis().toString())
                .build()
            
            // 업로드 시작
            var uploadProgress = FileTransferProgress(
                fileId = fileId,
                fileName = fileName,
                progress = 0f,
                status = TransferStatus.IN_PROGRESS,
                totalBytes = fileSize,
                transferredBytes = 0L
            )
            // The IN_PROGRESS entry is published before the stream is opened, so a null stream
            // returns failure while this entry still reads IN_PROGRESS.
            updateUploadProgress(fileId, uploadProgress)
            
            // 실제 업로드 수행
            val inputStream = context.contentResolver.openInputStream(uri)
                ?: return Result.failure(Exception("파일을 읽을 수 없습니다"))
            
            // putStream reads the stream itself, which is why it must stay open until the task
            // finishes.
            val uploadTask = fileRef.putStream(inputStream, metadata)
            
            // 진행률 추적
            uploadTask.addOnProgressListener { taskSnapshot ->
                val progress = taskSnapshot.bytesTransferred.toFloat() / taskSnapshot.totalByteCount
                // The listener reassigns the captured variable, so the completion copy below
                // starts from the latest reported byte counts.
                uploadProgress = uploadProgress.copy(
                    progress = progress,
                    transferredBytes = taskSnapshot.bytesTransferred,
                    totalBytes = taskSnapshot.totalByteCount
                )
                updateUploadProgress(fileId, uploadProgress)
            }
            
            // 업로드 완료 대기
            val uploadSnapshot = try {
                uploadTask.await()
            } finally {
                // Runs whether the upload succeeds or await throws, so the stream is closed before
                // the catch block records the failure.
                inputStream.close()
            }
            
            // 다운로드 URL 생성
            val downloadUrl = uploadSnapshot.storage.downloadUrl.await().toString()
            
            // 업로드 완료 상태 업데이트
            uploadProgress = uploadProgress.copy(
                progress = 1f,
                status = TransferStatus.COMPLETED,
                totalBytes = fileSize,
                transferredBytes = fileSize
            )
            // The completed entry reports the locally measured fileSize, not the task's own byte
            // count.
            updateUploadProgress(fileId, uploadProgress)
            
            val fileInfo = UploadedFileInfo(
                fileId = fileId,
                fileName = fileName,
                downloadUrl = downloadUrl,
                storagePath = storagePath,
                mimeType = mimeType,
                fileSize = fileSize,
                fileType = getFileType(fileExtension),
                uploadTime = System.currentTimeMillis(),
                chatId = chatId
            )
            
            Log.d(TAG, "파일 업로드 완료: $fileName (${fileSize} bytes)")
            Result.success(fileInfo)
            
        } catch (e: Exception) {
            // The failure entry replaces any earlier entry for this fileId and drops its byte
            // counts.
            updateUploadProgress(fileId, FileTransferProgress(
                fileId = fileId,
                fileName = fileName,
                progress = 0f,
                status = TransferStatus.FAILED,
                error = e.message
            ))
            Log.e(TAG, "파일 업로드 실패: $fileName", e)
            Result.failure(e)
        }
    }
    
    /**
     * 파일을 Firebase Storage에서 다운로드
     */
    suspend fun downloadFile(
        fileInfo: UploadedFileInfo,
        context: Context,
        customFileName: String? = null
    ): Result<File> {
        return try {
            val targetFileName = customFileName ?: fileInfo.fileName
            // createLocalFile throws for a name that resolves outside the cache directory, and
            // that exception becomes a failed Result through the catch below.
            val localFile = createLocalFile(context, targetFileName)
            
            // 이미 캐시된 파일이 있는지 확인
            if (localFile.exists() && localFile.length() == fileInfo.fileSize) {
                // Taken only when a file of that name already exists with exactly the recorded
                // byte count. It returns without writing a progress entry or a cache record.
                Log.d(TAG, "파일이 이미 존재함: ${localFile.name}")
                return Result.success(localFile)
            }
            
            // 다운로드 시작
            val fileRef = storage.getReferenceFromUrl(fileInfo.downloadUrl)
            
            var downloadProgress = FileTransferProgress(
                fileId = fileInfo.fileId,
                fileName = fileInfo.fileName,
                progress = 0f,
                status = TransferStatus.IN_PROGRESS,
                totalBytes = fileInfo.fileSize,
                transferredBytes = 0L
            )
            updateDownloadProgress(fileInfo.fileId, downloadProgress)
            
            // getFile writes straight into localFile, replacing a same-named file whose length did
            // not match.
            val downloadTask = fileRef.getFile(localFile)
            
            // 진행률 추적
            downloadTask.addOnProgressListener { taskSnapshot ->
                val progress = taskSnapshot.bytesTransferred.toFloat() / taskSnapshot.totalByteCount
                downloadProgress = downloadProgress.copy(
                    progress = progress,
                    transferredBytes = taskSnapshot.bytesTransferred,
                    totalBytes = taskSnapshot.totalByteCount
                )
                updateDownloadProgress(fileInfo.fileId, downloadProgress)
            }
            
            // 다운로드 완료 대기
            downloadTask.await()
            
            // 다운로드 완료 상태 업데이트
            downloadProgress = downloadProgress.copy(
                progress = 1f,
                status = TransferStatus.COMPLETED,
                totalBytes = fileInfo.fileSize,
                transferredBytes = fileInfo.fileSize
            )
            // The cache record is written only after a real download and stores the length
            // actually on disk.
            updateDownloadProgress(fileInfo.fileId, downloadProgress)
            
            // 캐시 정보 업데이트
            updateCachedFile(fileInfo.fileId, CachedFileInfo(
                fileId = fileInfo.fileId,
                fileName = fileInfo.fileName,
                localPath = localFile.absolutePath,
                fileSize = localFile.length(),
                lastAccessed = System.currentTimeMillis()
            ))
            
            Log.d(TAG, "파일 다운로드 완료: ${fileInfo.fileName}")
            Result.success(localFile)
            
        } catch (e: Exception) {
            updateDownloadProgress(fileInfo.fileId, FileTransferProgress(
                fileId = fileInfo.fileId,
                fileName = fileInfo.fileName,
                progress = 0f,
                status = TransferStatus.FAILED,
                error = e.message
            ))
            Log.e(TAG, "파일 다운로드 실패: ${fileInfo.fileName}", e)
            Result.failure(e)
        }
    }
    
    /**
     * 파일 삭제
     */
    suspend fun deleteFile(fileInfo: UploadedFileInfo): Result<Unit> {
        return try {
            // Firebase Storage에서 파일 삭제
            val fileRef = storage.getReferenceFromUrl(fileInfo.downloadUrl)
            // The remote delete comes first; if it throws, the catch returns failure and the cache
            // entry and local copy are kept.
            fileRef.delete().await()
            
            // 로컬 캐시에서 삭제
            removeCachedFile(fileInfo.fileId)
            
            Log.d(TAG, "파일 삭제 완료: ${fileInfo.fileName}")
            Result.success(Unit)
            
        } catch (e: Exception) {
            Log.e(TAG, "파일 삭제 실패: ${fileInfo.fileName}", e)
            Result.failure(e)
        }
    }
    
    /**
     * 파일 공유 링크 생성 (기본 다운로드 URL 반환)
     */
    suspend fun generateShareableLink(
        fileInfo: UploadedFileInfo,
        expirationHours: Int = 24
    ): Result<String> {
        return try {
            // A URL that Firebase cannot map to a storage reference makes this throw, so such
            // input yields a failure instead of the URL.
            val fileRef = storage.getReferenceFromUrl(fileInfo.downloadUrl)
            val expirationTimeMillis = System.currentTimeMillis() + (expirationHours * 60 * 60 * 1000)
            
            val shareableUrl = fileInfo.downloadUrl
            
            Log.d(TAG, "공유 링크 생성 완료: ${fileInfo.fileName}")
            Result.success(shareableUrl)
            
        } catch (e: Exception) {
            Log.e(TAG, "공유 링크 생성 실패: ${fileInfo.fileName}", e)
            Result.failure(e)
        }
    }
    
    /**
     * 파일 미리보기 정보 생성
     */
    fun generateFilePreview(fileInfo: UploadedFileInfo): FilePreview {
        // Only images get a thumbnailUrl, which is the file's own download URL. The extension is
        // upper-cased for display, e.g. "report.pdf" gives "PDF".
        return FilePreview(
            fileId = fileInfo.fileId,
            fileName = fileInfo.fileName,
            fileSize = formatFileSize(fileInfo.fileSize),
            extension = getFileExtension(fileInfo.fileName).uppercase(),
            fileType = fileInfo.fileType,
            icon = getFileTypeIcon(fileInfo.fileType),
            canPreview = canPreviewFileType(fileInfo.fileType),
            thumbnailUrl = if (fileInfo.fileType == FileType.IMAGE) fileInfo.downloadUrl else null
        )
    }
    
    /**
     * 캐시 정리
     */
    suspend fun clearCache(context: Context, olderThanDays: Int = 7): Result<Unit> {
        return try {
            val cacheDir = File(context.cacheDir, "downloaded_files")
            if (!cacheDir.exists()) return Result.success(Unit)
            
            // For the default 7 days, 7 × 86,400,000 = 604,800,000 ms are subtracted; the 1000L
            // literal keeps the product in Long arithmetic.
            val cutoffTime = System.currentTimeMillis() - (olderThanDays * 24 * 60 * 60 * 1000L)
            var deletedFiles = 0
            var deletedSize = 0L
            
            // listFiles returns null if the directory cannot be read, and then no file is touched.
            cacheDir.listFiles()?.forEach { file ->
                if (file.lastModified() < cutoffTime) {
                    deletedSize += file.length()
                    if (file.delete()) {
                        deletedFiles++
                    }
                }
            }
            
            // 캐시 정보에서도 제거
            val updatedCache = _cachedFiles.value.toMutableMap()
            // Map entries are pruned by lastAccessed, while the files above are pruned by their
            // lastModified time on disk.
            updatedCache.entries.removeAll { (_, fileInfo) ->
                fileInfo.lastAccessed < cutoffTime
            }
            _cachedFiles.value = updatedCache
            
            Log.d(TAG, "캐시 정리 완료: ${deletedFiles}개 파일, ${formatFileSize(deletedSize)} 삭제")
            Result.success(Unit)
            
        } catch (e: Exception) {
            Log.e(TAG, "캐시 정리 실패", e)
            Result.failure(e)
        }
    }
    
    /**
     * 업로드 취소
     */
    fun cancelUpload(fileId: String) {
        // Writes a CANCELLED entry with an empty file name under fileId, replacing whatever entry
        // was there.
        updateUploadProgress(fileId, FileTransferProgress(
            fileId = fileId,
            fileName = "",
            progress = 0f,
            status = TransferStatus.CANCELLED
        ))
    }
    
    /**
     * 다운로드 취소
     */
    fun cancelDownload(fileId: String) {
        updateDownloadProgress(fileId, FileTransferProgress(
            fileId = fileId,
            fileName = "",
            progress = 0f,
            status = TransferStatus.CANCELLED
        ))
    }
    
    // Private helper methods
    
    private fun generateFileId(): String = UUID.randomUUID().toString()
    
    private fun getFileExtension(fileName: String): String {
        // "Photo.JPG" gives "jpg"; a name with no dot gives an empty string, which no supported
        // set contains.
        return fileName.substringAfterLast('.', "").lowercase()
    }
    
    private fun getMimeType(fileName: String): String {
        val extension = getFileExtension(fileName)
        // The platform table is consulted by extension alone, and an unknown extension falls back
        // to the generic binary type.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "application/octet-stream"
    }
    
    private fun getFileSize(uri: Uri, context: Context): Long {
        return try {
            // The descriptor's length is used first. A negative length means unknown, so takeIf
            // turns it into null and the stream is read to the end instead, counting bytes 8 KiB
            // at a time.
            context.contentResolver.openAssetFileDescriptor(uri, "r")?.use { afd ->
                afd.length.takeIf { it >= 0 }
            } ?: context.contentResolver.openInputStream(uri)?.use { inputStream ->
                val buffer = ByteArray(8192)
                var total = 0L
                while (true) {
                    val read = inputStream.read(buffer)
                    if (read < 0) break
                    total += read
                }
                total
            } ?: 0L
        } catch (e: Exception) {
            // Any exception while opening or reading the Uri yields 0, which uploadFile treats as
            // a small file.
            0L
        }
    }
    
    private fun isFileTypeSupported(extension: String): Boolean {
        return extension in SUPPORTED_IMAGE_TYPES ||
               extension in SUPPORTED_VIDEO_TYPES ||
               extension in SUPPORTED_AUDIO_TYPES ||
               extension in SUPPORTED_DOCUMENT_TYPES ||
               extension in SUPPORTED_ARCHIVE_TYPES
    }
    
    private fun getFileType(extension: String): FileType {
        return when (extension) {
            in SUPPORTED_IMAGE_TYPES -> FileType.IMAGE
            in SUPPORTED_VIDEO_TYPES -> FileType.VIDEO
            in SUPPORTED_AUDIO_TYPES -> FileType.AUDIO
            in SUPPORTED_DOCUMENT_TYPES -> FileType.DOCUMENT
            in SUPPORTED_ARCHIVE_TYPES -> FileType.ARCHIVE
            else -> FileType.OTHER
        }
    }
    
    private fun getFileTypeIcon(fileType: FileType): String {
        return when (fileType) {
            FileType.IMAGE -> "🖼️"
            FileType.VIDEO -> "🎥"
            FileType.AUDIO -> "🎵"
            FileType.DOCUMENT -> "📄"
            FileType.ARCHIVE -> "🗜️"
            FileType.OTHER -> "📎"
        }
    }
    
    private fun canPreviewFileType(fileType: FileType): Boolean {
        // Every type except ARCHIVE and OTHER is previewable.
        return fileType in setOf(FileType.IMAGE, FileType.VIDEO, FileType.AUDIO, FileType.DOCUMENT)
    }
    
    private fun formatFileSize(bytes: Long): String {
        return when {
            // Values below 1 MiB use integer division, so 1536 bytes shows as "1KB", while
            // 5,242,880 bytes shows as "5.0MB".
            bytes < 1024 -> "${bytes}B"
            bytes < 1024 * 1024 -> "${bytes / 1024}KB"
            bytes < 1024 * 1024 * 1024 -> "${String.format("%.1f", bytes / 1024f / 1024f)}MB"
            else -> "${String.format("%.1f", bytes / 1024f / 1024f / 1024f)}GB"
        }
    }
    
    private fun createLocalFile(context: Context, fileName: String): File {
        val cacheDir = File(context.cacheDir, "downloaded_files")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        // The paths are canonicalised so that ".." segments and links are resolved before the
        // containment check.
        val baseDir = cacheDir.canonicalFile
        val localFile = File(baseDir, fileName).canonicalFile
        // A name such as "../x" resolves outside the directory and is rejected. An empty name
        // resolves to the directory itself, which lacks the trailing separator, so it is rejected
        // as well.
        if (!localFile.path.startsWith(baseDir.path + File.separator)) {
            throw IllegalArgumentException("잘못된 파일 이름입니다: $fileName")
        }
        return localFile
    }
    
    private fun updateUploadProgress(fileId: String, progress: FileTransferProgress) {
        // A fresh map is built and assigned so the StateFlow receives a new value; the two helpers
        // below follow the same pattern.
        val currentMap = _uploadProgress.value.toMutableMap()
        currentMap[fileId] = progress
        _uploadProgress.value = currentMap
    }
    
    private fun updateDownloadProgress(fileId: String, progress: FileTransferProgress) {
        val currentMap = _downloadProgress.value.toMutableMap()
        currentMap[fileId] = progress
        _downloadProgress.value = currentMap
    }
    
    private fun updateCachedFile(fileId: String, cachedFile: CachedFileInfo) {
        val currentMap = _cachedFiles.value.toMutableMap()
        currentMap[fileId] = cachedFile
        _cachedFiles.value = currentMap
    }
    
    private fun removeCachedFile(fileId: String) {
        val currentMap = _cachedFiles.value.toMutableMap()
        // The map is updated before the file is deleted, so the entry disappears even if deleting
        // the file fails.
        val removedFile = currentMap.remove(fileId)
        _cachedFiles.value = currentMap
        
        // 실제 파일도 삭제
        removedFile?.let { cachedInfo ->
            try {
                // File.delete returns false instead of throwing when the file is already gone, so
                // that case is ignored silently.
                File(cachedInfo.localPath).delete()
            } catch (e: Exception) {
                Log.w(TAG, "로컬 파일 삭제 실패: ${cachedInfo.localPath}", e)
            }
        }
    }
}
