package com.lanrivan.spiderdesk.ui.admin

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * 대량 푸시 전송 화면에서 쓰는 Composable 람다 싱글톤
 */
@Suppress("ClassNaming")
object `ComposableSingletons$BroadcastNotificationScreenKt` {

    /**
     * TopAppBar 타이틀
     */
    internal val lambda_1: @Composable () -> Unit = {
        Text(
            text = "📢 대량 푸시 전송",
            color = MaterialTheme.colorScheme.onSurface
        )
    }

    /**
     * 뒤로 버튼 아이콘
     */
    internal val lambda_2: @Composable () -> Unit = {
        Icon(
            Icons.Default.ArrowBack,
            contentDescription = "뒤로",
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    /**
     * 제목 입력 필드 레이블
     */
    internal val lambda_3: @Composable () -> Unit = {
        Text(text = "제목 *")
    }

    /**
     * 내용 입력 필드 레이블
     */
    internal val lambda_4: @Composable () -> Unit = {
        Text(text = "내용 *")
    }

    /**
     * 이미지 URL 입력 필드 레이블
     */
    internal val lambda_5: @Composable () -> Unit = {
        Text(text = "이미지 URL (선택)")
    }

    /**
     * 전체 사용자 선택 레이블
     */
    internal val lambda_6: @Composable () -> Unit = {
        Text(text = "전체 사용자")
    }

    /**
     * 세그먼트 선택 레이블
     */
    internal val lambda_7: @Composable () -> Unit = {
        Text(text = "세그먼트")
    }

    /**
     * 특정 사용자 선택 레이블
     */
    internal val lambda_8: @Composable () -> Unit = {
        Text(text = "특정 사용자")
    }

    /**
     * 국가 코드 입력 필드 레이블
     */
    internal val lambda_9: @Composable () -> Unit = {
        Text(text = "국가 코드 (KR, US 등)")
    }

    /**
     * 최소 가입일 입력 필드 레이블
     */
    internal val lambda_10: @Composable () -> Unit = {
        Text(text = "최소 가입일")
    }

    /**
     * 최대 가입일 입력 필드 레이블
     */
    internal val lambda_11: @Composable () -> Unit = {
        Text(text = "최대 가입일")
    }

    /**
     * 사용자 ID 입력 필드 레이블
     */
    internal val lambda_12: @Composable () -> Unit = {
        Text(text = "사용자 ID (쉼표로 구분)")
    }

    /**
     * 라우트 입력 필드 레이블
     */
    internal val lambda_13: @Composable () -> Unit = {
        Text(text = "라우트 (event, subscription 등)")
    }

    /**
     * 이벤트 ID 입력 필드 레이블
     */
    internal val lambda_14: @Composable () -> Unit = {
        Text(text = "이벤트 ID")
    }

    /**
     * 프로모 코드 입력 필드 레이블
     */
    internal val lambda_15: @Composable () -> Unit = {
        Text(text = "프로모 코드")
    }
}
