package com.lanrivan.spiderdesk.auth.session

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

/**
 * EncryptedSharedPreferences 기반 세션 토큰 및 UID 저장소
 *
 * 보안:
 * - 키는 AES256_SIV, 값은 AES256_GCM으로 암호화 저장
 * - Android Keystore 기반 마스터 키로 보호
 *
 * 키 저장 구조:
 * - uid: 현재 로그인한 사용자 UID (단일 진실의 원천)
 * - idToken / expiresAtSec: 백엔드 호출용 토큰
 *
 * 스레드 안전성:
 * - SharedPreferences는 스레드 안전
 * - 모든 작업은 apply()를 사용하는 비동기 커밋 (UI 스레드 블로킹 방지)
 *
 * @property context Android 컨텍스트
 */
class SessionTokenStore(private val context: Context) {

    companion object {
        /** Firebase ID token 저장 키 */
        private const val KEY_TOKEN = "idToken"

        /** Token expiration time in seconds since epoch */
        private const val KEY_EXP = "expiresAtSec"

        /**
         * 현재 로그인한 사용자 UID 저장 키
         * SessionManager.validateAndCleanupSession()의 무결성 검증에 사용됨
         */
        private const val KEY_UID = "uid"
    }

    /**
     * This is chosen once per instance. A later instance tries encryption again and does not read
     * values left in the fallback file.
     */
    private val prefs: SharedPreferences = createPrefs()

    /**
     * 암호화된 SharedPreferences 초기화
     *
     * EncryptedSharedPreferences 생성 실패 시:
     * - 손상된 암호화 데이터 제거
     * - 일반 SharedPreferences로 폴백 (앱 기능 유지, 보안은 약화)
     */
    private fun createPrefs(): SharedPreferences {
        return try {
            // Android Keystore 기반 마스터 키 생성 (또는 기존 키 재사용)
            val masterKey = MasterKey.Builder(context)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM) // AES-256 GCM 스키마
                .build()

            // The file name must stay fixed to read existing data. Any new name also needs adding
            // to clearCorruptedData, or a failed open leaves that file behind.
            EncryptedSharedPreferences.create(
                context,
                "session_token_v2.secure", // 암호화 전용 파일명 (일반 prefs와 구분)
                masterKey,
                // 키 암호화: 결정론적 암호화 (키 비교/검색 가능)
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                // 값 암호화: 추가 데이터 변조 방지 (GCM 태그)
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: Exception) {
            // 암호화 저장소 생성 실패 → 손상 복구 및 폴백
            clearCorruptedData()
            // Values here are stored unencrypted. Because the encrypted files were just deleted,
            // the earlier UID and token are gone and the store reads as signed out.
            context.getSharedPreferences("session_token_fallback", Context.MODE_PRIVATE)
        }
    }

    /**
     * 암호화 저장소 초기화 실패 시 손상된 데이터 정리
     *
     * 암호화 저장소 파일을 모두 삭제:
     * - session_token.secure
     * - 현재 파일명 (session_token_v2.secure)
     *
     * 예외 처리:
     * - deleteSharedPreferences() 실패 시 무시 (폴백이 있으므로 치명적 아님)
     */
    private fun clearCorruptedData() {
        try {
            // 암호화 저장소 파일 삭제
            context.deleteSharedPreferences("session_token.secure")
            context.deleteSharedPreferences("session_token_v2.secure")
        } catch (_: Exception) {
            // 삭제 실패 시 무시 (폴백이 정상 동작할 것이므로 치명적이지 않음)
        }
    }

    /**
     * 현재 로그인한 사용자 UID를 저장
     *
     * @param uid Firebase Auth에서 반환된 사용자 UID
     */
    fun saveUid(uid: String) {
        prefs.edit().putString(KEY_UID, uid).apply()
    }

    /**
     * 저장된 사용자 UID 조회
     *
     * 세션 무결성 확인에 사용됩니다.
     *
     * @return 저장된 UID. 없으면 null (로그아웃 상태)
     */
    fun getUid(): String? = prefs.getString(KEY_UID, null)

    /**
     * 백엔드 호출용 idToken 저장
     *
     * 토큰 만료 시간(expiresAtSec)도 함께 저장.
     *
     * @param token SessionToken 객체 (idToken + expiresAtSec)
     */
    fun save(token: SessionToken) {
        // The token and its expiry go in one edit so they are applied together.
        prefs.edit()
            .putString(KEY_TOKEN, token.idToken)
            .putLong(KEY_EXP, token.expiresAtSec)
            .apply()
    }

    /**
     * 백엔드 호출용 idToken 로드
     *
     * 저장된 토큰과 만료 시간을 조회하여 SessionToken으로 반환합니다.
     *
     * @return 저장된 SessionToken. 토큰이 없거나 만료 시간이 0 이하이면 null
     */
    fun load(): SessionToken? {
        val idToken = prefs.getString(KEY_TOKEN, null) ?: return null
        val exp = prefs.getLong(KEY_EXP, 0L)
        // An expiry that was never stored reads as 0 and makes the token count as absent, so an
        // idToken without expiresAtSec loads as null.
        return if (exp <= 0L) null else SessionToken(idToken, exp)
    }

    /**
     * 모든 세션 데이터 삭제
     *
     * UID 및 토큰 정보를 완전히 삭제합니다.
     */
    fun clear() {
        // This removes every key in the file, UID included, so getUid() returns null right after.
        prefs.edit().clear().apply()
    }
}
