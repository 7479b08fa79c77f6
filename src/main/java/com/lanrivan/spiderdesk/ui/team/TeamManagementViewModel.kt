/*
 * Holds the team-management screen state in one StateFlow and refreshes it from the team and
 * plan-policy repositories. loadData reads the plan id, resolves the plan's sharing and
 * group-creation flags, then fetches members, received invitations, own groups and shared groups
 * and publishes them all in a single state update. Each mutating action raises isLoading, calls
 * one repository method and, on success, reruns loadData so every list is refetched. On failure it
 * drops the loading flag and stores the error text, which stays until clearError.
 */
package com.lanrivan.spiderdesk.ui.team

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrivan.spiderdesk.data.PlanPolicyRepository
import com.lanrivan.spiderdesk.data.TeamRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TeamManagementViewModel @Inject constructor(
    private val teamRepository: TeamRepository,
    private val planPolicyRepository: PlanPolicyRepository
) : ViewModel() {

    /**
     * Only this private flow is written to, and always through update, so each change produces a
     * new state copy; collectors see it through the read-only uiState.
     */
    private val _uiState = MutableStateFlow(TeamManagementUiState())
    val uiState: StateFlow<TeamManagementUiState> = _uiState.asStateFlow()

    /**
     * The first load starts at construction, so the screen gets data without calling loadData
     * itself.
     */
    init {
        loadData()
    }

    fun loadData() {
        viewModelScope.launch {
            // isLoading is raised before any fetch. If getPlanId throws, runCatching falls back to
            // "free", so the plan flags still resolve.
            _uiState.update { it.copy(isLoading = true) }
            
            // 1. 从配置仓库获取免费版配置
            val config = planPolicyRepository.getPlanConfig(runCatching { teamRepository.getPlanId() }.getOrDefault("free"))
            
            // 2. 获取各种 API 更新数据
            val membersResult = teamRepository.getTeamMembers()
            // The four fetches run one after another in the same coroutine, and each yields a
            // Result rather than throwing.
            val invitationsResult = teamRepository.getReceivedInvitations()
            val groupsResult = teamRepository.getMyGroups()
            val sharedResult = teamRepository.getSharedGroups()

            // A failed fetch leaves its list empty, and errorMessage takes the first failure in
            // the order members, invitations, groups, shared. For example, if invitations and
            // groups both fail, both lists are empty and only the invitations message is shown.
            // When all four succeed, errorMessage becomes null, so any earlier error is cleared.
            _uiState.update {
                it.copy(
                    isLoading = false,
                    canShare = config.canShare,
                    canCreateGroup = config.canCreateGroup,
                    members = membersResult.getOrDefault(emptyList()),
                    invitations = invitationsResult.getOrDefault(emptyList()),
                    myGroups = groupsResult.getOrDefault(emptyList()),
                    sharedGroups = sharedResult.getOrDefault(emptyList()),
                    errorMessage = membersResult.exceptionOrNull()?.message 
                        ?: invitationsResult.exceptionOrNull()?.message
                        ?: groupsResult.exceptionOrNull()?.message
                        ?: sharedResult.exceptionOrNull()?.message
                )
            }
        }
    }

    /**
     * On success, loadData starts its own coroutine, and that coroutine clears isLoading. On
     * failure, the lists already loaded stay as they were.
     */
    fun inviteMember(email: String, role: String, note: String?) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            teamRepository.inviteMember(email, role, note)
                .onSuccess { loadData() }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, errorMessage = error.message) }
                }
        }
    }

    /**
     * The status string is passed on as given. The refreshed invitations list then shows the
     * result.
     */
    fun respondToInvitation(id: String, status: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            teamRepository.respondToInvitation(id, status)
                .onSuccess { loadData() }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, errorMessage = error.message) }
                }
        }
    }

    /**
     * This follows the same pattern as inviteMember. The member list only changes after the
     * reload.
     */
    fun removeMember(id: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            teamRepository.removeMember(id)
                .onSuccess { loadData() }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, errorMessage = error.message) }
                }
        }
    }

    /**
     * sharedWith is passed through unchanged. An empty list is forwarded as is.
     */
    fun createGroup(name: String, description: String?, sharedWith: List<String>) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            teamRepository.createGroup(name, description, sharedWith)
                .onSuccess { loadData() }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, errorMessage = error.message) }
                }
        }
    }

    fun updateGroup(id: String, name: String, description: String?, sharedWith: List<String>) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            teamRepository.updateGroup(id, name, description, sharedWith)
                .onSuccess { loadData() }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, errorMessage = error.message) }
                }
        }
    }

    /**
     * The group disappears from myGroups only after the reload that follows a successful delete.
     */
    fun deleteGroup(id: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            teamRepository.deleteGroup(id)
                .onSuccess { loadData() }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, errorMessage = error.message) }
                }
        }
    }

    /**
     * Only errorMessage is reset. The lists and isLoading are left untouched.
     */
    fun clearError() {
        _uiState.update { it.copy(errorMessage = null) }
    }
}
