package com.lanrivan.spiderdesk.feature.report

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.lanrivan.spiderdesk.ui.theme.SpiderColors
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Device log reports in Storage: pick a date, open a file, read its rows; Back first closes the file. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SystemReportScreen(
    onBack: () -> Unit,
    viewModel: SystemReportViewModel = hiltViewModel()
) {
    val dates by viewModel.availableDates.collectAsState()
    val selectedDate by viewModel.selectedDate.collectAsState()
    val files by viewModel.reportFiles.collectAsState()
    val logs by viewModel.selectedReportLogs.collectAsState()
    val loading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()
    val selectedFile = remember { mutableStateOf<ReportFile?>(null) }
    val timeFormat = remember { SimpleDateFormat("HH:mm:ss", Locale.getDefault()) }

    LaunchedEffect(Unit) { viewModel.loadAvailableDates() }
    BackHandler(enabled = selectedFile.value != null) {
        selectedFile.value = null
        viewModel.clearSelectedReport()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                // Both are classes with a composable invoke, called as such (not passed as lambdas).
                title = { SystemReportTitle(selectedFile)() },
                navigationIcon = { SystemReportBackButton(viewModel, onBack, selectedFile)() },
                actions = {
                    IconButton(onClick = { viewModel.loadAvailableDates() }, content = `ComposableSingletons$SystemReportScreenKt`.`lambda-2`)
                }
            )
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            if (selectedFile.value == null) {
                LazyRow(Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
                    items(dates) { date ->
                        FilterChip(selected = date == selectedDate, onClick = { viewModel.selectDate(date) },
                            label = { Text(date) }, modifier = Modifier.padding(end = 6.dp))
                    }
                }
            }
            error?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(16.dp)) }
            if (loading) {
                Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            } else if (selectedFile.value == null) {
                LazyColumn(Modifier.fillMaxSize()) {
                    items(files, key = { it.path }) { file ->
                        Column(Modifier.fillMaxWidth().clickable(onClick = SystemReportFileClick(file, viewModel, selectedFile)).padding(16.dp)) {
                            Text(file.name, fontWeight = FontWeight.Medium)
                            Text("${file.size / 1024} KB", style = MaterialTheme.typography.labelSmall, color = SpiderColors.TextSecondary)
                        }
                        HorizontalDivider()
                    }
                }
            } else {
                Text("${logs.size} log entries", style = MaterialTheme.typography.labelMedium, color = SpiderColors.TextSecondary,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
                LazyColumn(Modifier.fillMaxSize()) {
                    items(logs) { entry ->
                        Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp), verticalAlignment = Alignment.Top) {
                            Text(timeFormat.format(Date(entry.timestamp)), fontFamily = FontFamily.Monospace,
                                style = MaterialTheme.typography.labelSmall, color = SpiderColors.TextTertiary)
                            Box(Modifier.padding(horizontal = 6.dp).size(18.dp)
                                .background(levelColor(entry.level), RoundedCornerShape(4.dp)), contentAlignment = Alignment.Center) {
                                Text(entry.level.take(1).uppercase(), color = Color.White, style = MaterialTheme.typography.labelSmall)
                            }
                            Text("[${entry.deviceId}] ${entry.message}", style = MaterialTheme.typography.bodySmall, fontFamily = FontFamily.Monospace)
                        }
                    }
                }
            }
        }
    }
}

private fun levelColor(level: String): Color = when (level.uppercase()) {
    "DEBUG" -> SpiderColors.TextTertiary
    "INFO" -> SpiderColors.Primary
    "WARN", "WARNING" -> SpiderColors.Warning
    "ERROR" -> SpiderColors.Error
    else -> SpiderColors.TextSecondary
}
