package com.lanrivan.spiderdesk.auth.session

/**
 * 백엔드 직접 호출용 세션 토큰
 *
 * @property idToken Firebase Auth idToken
 * @property expiresAtSec 토큰 만료 시간 (초 단위, Unix timestamp)
 */
data class SessionToken(
    val idToken: String,
    val expiresAtSec: Long
) {
    /**
     * 토큰 유효성 검증
     *
     * 토큰이 비어있지 않고, 현재 시간 + 여유 시간이 만료 시간 이전인지 확인합니다.
     * 만료 전 미리 갱신하려면 minValiditySec를 설정합니다.
     *
     * @param nowSec 현재 시간 (초 단위, 기본값: 시스템 시간)
     * @param minValiditySec 만료 시간으로부터의 최소 유효 시간 (초 단위, 기본값: 120초)
     * @return 토큰이 유효하면 true, 그렇지 않으면 false
     */
    fun isValid(nowSec: Long = System.currentTimeMillis() / 1000, minValiditySec: Long = 120): Boolean =
        idToken.isNotBlank() && nowSec + minValiditySec < expiresAtSec
}
