package com.lanrivan.spiderdesk.navigation

import androidx.navigation.NavController
import com.lanrivan.spiderdesk.data.OpenChatRepository

/**
 * 오픈챗 참여를 해제한 뒤 이전 화면으로 돌아간다
 *
 * @param openChatRepository 오픈챗 저장소
 * @param chatId 참여 해제할 오픈챗 ID
 * @param navController 네비게이션 컨트롤러
 */
internal suspend fun leaveOpenChatAndPop(
    openChatRepository: OpenChatRepository,
    chatId: String,
    navController: NavController
) {
    openChatRepository.leaveOpenChat(chatId)
    // Pops only after leaveOpenChat returns; if it throws, this screen stays on the back stack.
    navController.popBackStack()
}
