package com.lanrivan.spiderdesk.feature.report

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

private val reportReasons = listOf(
    "Adult content", "Spam", "Fraud or scam", "Hate speech or discrimination",
    "Religious, political or controversial topics", "Social media marketing or advertising",
    "Harassment or bullying", "False information", "Other policy violation"
)

/** Pick a reason, add optional details, Done submits through [ReportViewModel]; success goes back. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReportScreen(
    reportType: String,
    targetId: String,
    onBack: () -> Unit,
    viewModel: ReportViewModel = hiltViewModel()
) {
    val state by viewModel.submitState.collectAsState()
    var reason by remember { mutableStateOf("") }
    var details by remember { mutableStateOf("") }

    LaunchedEffect(state) { if (state is ReportSubmitState.Success) onBack() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = `ComposableSingletons$ReportScreenKt`.`lambda-1`,
                navigationIcon = { IconButton(onClick = onBack, content = `ComposableSingletons$ReportScreenKt`.`lambda-2`) },
                actions = {
                    if (state is ReportSubmitState.Loading) {
                        CircularProgressIndicator(Modifier.padding(end = 16.dp))
                    } else {
                        TextButton(
                            onClick = { viewModel.submitReport(reportType, targetId, reason, details) },
                            enabled = reason.isNotEmpty(),
                            content = `ComposableSingletons$ReportScreenKt`.`lambda-3`
                        )
                    }
                }
            )
        }
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp)
        ) {
            reportReasons.forEach { r ->
                Row(
                    Modifier.fillMaxWidth().clickable { reason = r },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    RadioButton(selected = reason == r, onClick = { reason = r })
                    Text(r)
                }
            }
            OutlinedTextField(
                value = details,
                onValueChange = { details = it },
                placeholder = `ComposableSingletons$ReportScreenKt`.`lambda-4`,
                modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                minLines = 3
            )
            (state as? ReportSubmitState.Error)?.let {
                Text(it.message, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(top = 8.dp))
            }
        }
    }
}
