package com.lanrivan.spiderdesk.feature.report

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.FirebaseStorage
import javax.inject.Inject
import kotlin.text.Charsets
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import org.json.JSONObject

/**
 * Exposes read-only StateFlows of report dates, files and log entries kept in Cloud Storage under
 * uid/date/file. The date list loads as soon as the view model is created.
 */
class SystemReportViewModel @Inject constructor() : ViewModel() {

    companion object {
        private const val TAG = "SystemReportVM"
        private const val BUCKET_NAME = "logs.example"
    }

    private val _reportFiles = MutableStateFlow<List<ReportFile>>(emptyList())
    val reportFiles: StateFlow<List<ReportFile>> = _reportFiles.asStateFlow()

    private val _selectedReportLogs = MutableStateFlow<List<ReportLogEntry>>(emptyList())
    val selectedReportLogs: StateFlow<List<ReportLogEntry>> = _selectedReportLogs.asStateFlow()

    private val _selectedDate = MutableStateFlow<String?>(null)
    val selectedDate: StateFlow<String?> = _selectedDate.asStateFlow()

    private val _availableDates = MutableStateFlow<List<String>>(emptyList())
    val availableDates: StateFlow<List<String>> = _availableDates.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private var contentRequest = 0

    init {
        loadAvailableDates()
    }

    /**
     * Load available report dates from Cloud Storage
     */
    fun loadAvailableDates() {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null

            try {
                val uid = FirebaseAuth.getInstance().currentUser?.uid
                if (uid == null) {
                    _error.value = "Not logged in"
                    // Returning from the launch still runs the finally block, so isLoading is
                    // reset.
                    return@launch
                }

                val storage = FirebaseStorage.getInstance("gs://$BUCKET_NAME")
                val ref = storage.reference.child(uid)

                // List all date folders
                val result = ref.listAll().await()
                // Each prefix is a date folder under the user's uid. Names sort as strings,
                // descending, so the largest name comes first and gets auto-selected.
                val dates = result.prefixes
                    .map { it.name }
                    .sortedDescending()

                _availableDates.value = dates

                // Auto-select the first date when none is selected yet
                if (dates.isNotEmpty() && _selectedDate.value == null) {
                    selectDate(dates.first())
                }

                Log.d(TAG, "Available dates: $dates")
            } catch (e: Exception) {
                Log.e(TAG, "Failed to load dates", e)
                _error.value = e.message
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Select a date and load its reports
     */
    fun selectDate(date: String) {
        _selectedDate.value = date
        loadReportFiles(date)
    }

    /**
     * Load report files for a specific date
     */
    private fun loadReportFiles(date: String) {
        viewModelScope.launch {
            _isLoading.value = true

            try {
                // With no signed-in user this returns without setting an error, and the file list
                // is left unchanged.
                val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return@launch

                val storage = FirebaseStorage.getInstance("gs://$BUCKET_NAME")
                val ref = storage.reference.child("$uid/$date")

                // List all JSON files for this date
                val result = ref.listAll().await()
                // Metadata is fetched one item at a time. A failure on any item drops the whole
                // list for this date.
                val files = result.items.map { item ->
                    // Get metadata for creation time
                    val metadata = item.metadata.await()
                    ReportFile(
                        name = item.name,
                        path = item.path,
                        size = metadata.sizeBytes,
                        createdAt = metadata.creationTimeMillis
                    )
                }.sortedByDescending { it.createdAt }

                if (_selectedDate.value != date) return@launch
                _reportFiles.value = files
                Log.d(TAG, "Loaded ${files.size} report files for $date")
            } catch (e: Exception) {
                Log.e(TAG, "Failed to load report files", e)
                _error.value = e.message
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Load content of a specific report file
     */
    fun loadReportContent(file: ReportFile) {
        val request = ++contentRequest
        viewModelScope.launch {
            _isLoading.value = true

            try {
                val storage = FirebaseStorage.getInstance("gs://$BUCKET_NAME")
                val ref = storage.reference.child(file.path)

                // Download JSON content
                val bytes = ref.getBytes(10 * 1024 * 1024).await() // Max 10MB
                val json = String(bytes, Charsets.UTF_8)

                // Parse JSON
                val root = JSONObject(json)
                // A missing "logs" array gives an empty list. Missing fields default to 0 or "".
                val logsArray = root.optJSONArray("logs")

                val entries = mutableListOf<ReportLogEntry>()
                if (logsArray != null) {
                    for (i in 0 until logsArray.length()) {
                        // A non-object element throws, so the previously shown logs stay in place.
                        val logObj = logsArray.getJSONObject(i)
                        entries.add(ReportLogEntry(
                            timestamp = logObj.optLong("Timestamp"),
                            level = logObj.optString("Level"),
                            deviceId = logObj.optString("DeviceId"),
                            message = logObj.optString("Message")
                        ))
                    }
                }

                if (request != contentRequest) return@launch
                _selectedReportLogs.value = entries
                Log.d(TAG, "Loaded ${entries.size} log entries from ${file.name}")
            } catch (e: Exception) {
                Log.e(TAG, "Failed to load report content", e)
                _error.value = e.message
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Clear selected report logs
     */
    fun clearSelectedReport() {
        contentRequest++
        _selectedReportLogs.value = emptyList()
    }
}
