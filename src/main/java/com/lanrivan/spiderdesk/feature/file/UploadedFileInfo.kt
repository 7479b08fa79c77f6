package com.lanrivan.spiderdesk.feature.file

/**
 * Uploaded File Information
 * 서버에 업로드된 파일의 메타 정보를 담는 데이터 클래스
 */
data class UploadedFileInfo(
    val fileId: String,           // 파일 고유 ID
    val fileName: String,         // 원본 파일명 (예: "test.jpg")
    val downloadUrl: String,      // 다운로드 URL
    val storagePath: String,      // Storage 내부 경로
    val mimeType: String,         // MIME 타입 (예: "image/jpeg")
    val fileSize: Long,           // 파일 크기 (bytes)
    val fileType: FileType,       // 파일 카테고리
    val uploadTime: Long,         // 업로드 시간 (timestamp)
    val chatId: String,           // 채팅방 ID
    val thumbnailUrl: String? = null  // 썸네일 URL
)
