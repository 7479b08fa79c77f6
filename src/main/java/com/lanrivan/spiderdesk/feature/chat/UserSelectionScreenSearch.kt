/*
 * Runs a user search from the current query and writes the outcome into shared Compose states.
 * Blank or one-character queries clear the list and stop loading without calling the repository.
 * Otherwise it sets loading, clears any old error, fetches up to 20 profiles, drops the current
 * user, and maps each remaining profile to UserInfo.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.data.UserProfileRepository

/**
 * 🔍 사용자 검색
 */
internal suspend fun searchUsers(
    userProfileRepository: UserProfileRepository,
    searchQuery: MutableState<String>,
    users: MutableState<List<UserInfo>>,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    currentUserId: String
) {
    try {
        val query = searchQuery.value
        if (query.isBlank()) {
            users.value = emptyList()
            isLoading.value = false
            return
        }

        // For example, "a" clears the results and stops loading, while "ab" goes on to the
        // repository search.
        if (query.length < 2) {
            // 최소 2글자 이상 입력해야 검색
            users.value = emptyList()
            isLoading.value = false
            return
        }

        isLoading.value = true
        errorMessage.value = null


        val searchResult = userProfileRepository.searchUsers(query, 20L)

        // On failure the previous user list is kept, and only the error message and loading flag
        // change.
        searchResult.fold(
            onSuccess = { allUsers ->
                // 현재 사용자 제외
                val filteredUsers = allUsers.filter { user ->
                    user.uid != currentUserId
                }

                val userInfoList = filteredUsers.map { userProfile ->
                    UserInfo(
                        id = userProfile.uid,
                        name = userProfile.nickname,
                        photoUrl = userProfile.profileImage,
                        isOnline = false,
                        handle = userProfile.handle
                    )
                }

                users.value = userInfoList
                isLoading.value = false
            },
            onFailure = { exception ->
                errorMessage.value = exception.message
                isLoading.value = false
            }
        )

    } catch (e: Exception) {
        // Exceptions thrown outside the Result, such as from the repository call itself, end
        // loading in the same way.
        errorMessage.value = e.message
        isLoading.value = false
    }
}
