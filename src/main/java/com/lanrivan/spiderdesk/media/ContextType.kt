package com.lanrivan.spiderdesk.media

/**
 * 미디어 컨텍스트 타입 - 파일 저장 경로 결정에 사용
 */
enum class ContextType(val folderPrefix: String) {

    CHAT("chat"),           // 1:1 채팅
    OPEN_CHAT("openchat"),           // 오픈 채팅
    POST("posts"),           // 게시물
    PROFILE("profiles");      // 프로필

    /**
     * Context 타입과 contextId를 기반으로 Storage 경로 생성
     * @param context MediaContext
     * @return Storage 경로
     */
    fun generatePath(context: MediaContext, ownerUid: String): String {
        return when (this) {
            CHAT -> {
                // contextId가 이미 "uid1_uid2" 형태인 경우 처리
                val targetUid = if (context.contextId.startsWith("${ownerUid}_")) {
                    context.contextId.removePrefix("${ownerUid}_")
                } else {
                    context.contextId
                }

                val mediaType = context.metadata["mediaType"] as? String ?: "images"
                // CHAT and OPEN_CHAT ignore folderPrefix. The folder comes from mediaType, which
                // becomes "images" when it is absent or not a String.
                val folderPrefix = "chat_$mediaType"
                
                // 디버깅용 로그
                android.util.Log.d("MediaContext", 
                    "🗂️ generatePath - mediaType: $mediaType, folder: $folderPrefix, metadata: ${context.metadata}")
                
                "${folderPrefix}/$ownerUid/$targetUid"
            }
            OPEN_CHAT -> {
                // metadata에서 mediaType 가져오기
                val mediaType = context.metadata["mediaType"] as? String ?: "images"
                // The room id comes before the owner here, e.g. "openchat_videos/room1/a".
                val folderPrefix = "openchat_$mediaType"
                
                android.util.Log.d("MediaContext", 
                    "🗂️ generatePath OPEN_CHAT - mediaType: $mediaType, folder: $folderPrefix")
                
                "${folderPrefix}/${context.contextId}/$ownerUid"
            }
            POST -> {
                // For example, owner "a" and contextId "p1" give "posts/a/p1/images".
                val mediaType = context.metadata["mediaType"] as? String ?: "images"
                "${folderPrefix}/$ownerUid/${context.contextId}/${mediaType}"
            }
            PROFILE -> {
                "${folderPrefix}/$ownerUid"
            }
        }
    }
}
