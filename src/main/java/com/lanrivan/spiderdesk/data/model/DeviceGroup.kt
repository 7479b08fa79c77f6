package com.lanrivan.spiderdesk.data.model

/**
 * 디바이스 그룹 데이터 모델
 * 여러 디바이스를 하나의 그룹으로 묶어서 관리
 */
data class DeviceGroup(
    val id: String = "",
    val name: String = "",
    val address: String? = null,  // 그룹 주소 정보 (선택적)
    val userId: String = "",
    val ownerEmail: String = "",  // 소유자 이메일 (공유 시 사용)
    val sharedWith: List<String> = emptyList(),  // 함께 보고 있는 사용자 이메일 목록
    val sharedPending: List<String> = emptyList(),  // 초대 대기 중인 사용자 이메일 목록
    val expectedDevices: Int = 0,  // 예상 디바이스 개수 (선택적)
    val createdAt: com.google.firebase.Timestamp? = null,
    val updatedAt: com.google.firebase.Timestamp? = null
)
