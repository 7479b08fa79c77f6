/*
 * Turns caught exceptions into AppError values with a coarse ErrorType, logs them, and can show
 * the user a toast. runSafe runs a suspend block. On failure it passes the exception to
 * fromException, which guesses the type from words in the message, then calls log and then the
 * caller's onError. logAndShow logs first and then switches to the main dispatcher for the toast.
 */
package com.lanrivan.spiderdesk.util

import android.content.Context
import android.util.Log
import android.widget.Toast
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 중앙화된 에러 처리 유틸리티
 * 일관된 에러 로깅과 사용자 피드백 제공
 */
object ErrorHandler {
    
    private const val TAG = "ErrorHandler"
    
    /**
     * 에러 타입 분류
     */
    enum class ErrorType {
        NETWORK,          // 네트워크 에러
        AUTH,             // 인증 에러
        FIRESTORE,        // Firestore 에러
        STORAGE,          // 스토리지 에러
        UNKNOWN           // 기타 에러
    }
    
    /**
     * 앱 에러 데이터 클래스
     */
    data class AppError(
        val type: ErrorType,
        val message: String,
        val source: String,  // 에러가 발생한 컴포넌트/함수
        val originalException: Throwable? = null
    ) {
        /**
         * 사용자에게 보여줄 친화적인 메시지
         */
        val userMessage: String
            get() = when (type) {
                ErrorType.NETWORK -> "네트워크 오류가 발생했습니다. 연결 상태를 확인해주세요."
                ErrorType.AUTH -> "인증 오류가 발생했습니다. 다시 로그인해주세요."
                ErrorType.FIRESTORE -> "데이터 로드 오류가 발생했습니다. 다시 시도해주세요."
                ErrorType.STORAGE -> "파일 처리 오류가 발생했습니다."
                // Only UNKNOWN shows the raw message. It falls back to fixed text when that
                // message is blank, and the other four types ignore the message entirely.
                ErrorType.UNKNOWN -> message.ifBlank { "알 수 없는 오류가 발생했습니다." }
            }
        
        override fun toString(): String = "[$source] $message"
    }
    
    /**
     * 에러 로깅
     */
    fun log(error: AppError) {
        // Passing originalException as the throwable makes Log append its stack trace when one is
        // present.
        Log.e(TAG, "[${error.source}] Type: ${error.type}, Message: ${error.message}", error.originalException)
    }
    
    /**
     * 에러 로깅 및 토스트 표시
     */
    suspend fun logAndShow(
        context: Context,
        error: AppError
    ) {
        log(error)
        // Toast has to be shown on the main thread, so this switches there even when the caller
        // runs on a background dispatcher.
        withContext(Dispatchers.Main) {
            Toast.makeText(context, error.userMessage, Toast.LENGTH_LONG).show()
        }
    }
    
    /**
     * Exception을 AppError로 변환
     */
    fun fromException(
        e: Throwable,
        source: String,
        type: ErrorType = detectErrorType(e)
    ): AppError {
        return AppError(
            type = type,
            message = e.message ?: "Unknown error",
            source = source,
            originalException = e
        )
    }
    
    /**
     * 예외 타입에서 ErrorType 추론
     */
    private fun detectErrorType(e: Throwable): ErrorType {
        val message = e.message?.lowercase() ?: ""
        // Branches are tried in order and the first hit wins. "Network permission denied"
        // lowercases to contain "network", so it yields NETWORK, not AUTH. A null message becomes
        // an empty string and yields UNKNOWN.
        return when {
            message.contains("network") || 
            message.contains("connection") ||
            message.contains("timeout") -> ErrorType.NETWORK
            
            message.contains("permission") ||
            message.contains("auth") ||
            message.contains("credential") -> ErrorType.AUTH
            
            message.contains("firestore") ||
            message.contains("document") -> ErrorType.FIRESTORE
            
            message.contains("storage") ||
            message.contains("upload") ||
            message.contains("download") -> ErrorType.STORAGE
            
            else -> ErrorType.UNKNOWN
        }
    }
    
    /**
     * 안전하게 코루틴 실행 및 에러 핸들링
     */
    suspend inline fun <T> runSafe(
        source: String,
        onError: (AppError) -> Unit = {},
        block: suspend () -> T
    ): Result<T> {
        return try {
            Result.success(block())
        } catch (e: CancellationException) {
            // Rethrowing keeps coroutine cancellation working; otherwise the Exception branch
            // below would catch it and report it as a failure.
            throw e
        } catch (e: Exception) {
            val error = fromException(e, source)
            log(error)
            onError(error)
            // The Result holds the original exception, not the AppError. Errors that are not
            // Exceptions are not caught here.
            Result.failure(e)
        }
    }
}
