package com.lanrivan.spiderdesk.register

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.firebase.auth.FirebaseAuth
import com.lanrivan.spiderdesk.ui.common.CountryPickerSheet
import com.lanrivan.spiderdesk.ui.common.CurrentLocationDialog
import com.lanrivan.spiderdesk.ui.common.clearFocusOnTap
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Profile registration after the first sign-in: a form (handle, name, gender, birthdate,
 * nationality, region, email), then a summary to confirm. Confirming calls [onComplete], whose
 * caller saves the form through [SignupViewModel.submitAndAwait]; Cancel calls [onSkip].
 *
 * The form lives in a local state and is mirrored into the view model both ways, so a location
 * lookup in the view model starts from the latest edits and its result shows in the form.
 */
@Composable
fun RegisterFlow(
    onComplete: () -> Unit,
    onSkip: () -> Unit,
    vm: SignupViewModel = hiltViewModel(),
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }
    val textColor = MaterialTheme.colorScheme.onBackground
    val secondaryTextColor = MaterialTheme.colorScheme.onSurfaceVariant
    val uiLang = remember { Locale.getDefault().language }

    val form = remember { mutableStateOf(vm.form.value) }
    val vmForm = vm.form.collectAsState()
    val handleStatus = vm.handleStatus.collectAsState()
    LaunchedEffect(vmForm.value) { if (form.value != vmForm.value) form.value = vmForm.value }
    LaunchedEffect(form.value) { vm.setForm(form.value) }

    val user = remember { FirebaseAuth.getInstance().currentUser }
    // An address that came with the sign-in account can't be changed here.
    val isEmailLocked = !user?.email.isNullOrBlank()
    val providers = remember(user) {
        user?.providerData.orEmpty().map { it.providerId }.filter { it != "firebase" }
    }

    val addressAuto = remember { mutableStateOf(false) }
    val showLocationDialog = remember { mutableStateOf(false) }
    val showCountryPicker = remember { mutableStateOf(false) }
    val showSummary = remember { mutableStateOf(false) }
    val submitting = remember { mutableStateOf(false) }

    // Either grant is enough to look the location up; a refusal only shows a snackbar.
    val locationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        if (result[Manifest.permission.ACCESS_FINE_LOCATION] == true ||
            result[Manifest.permission.ACCESS_COARSE_LOCATION] == true
        ) {
            vm.fetchLocationAndMask(uiLang)
        } else {
            scope.launch { locationPermissionSnackbar(snackbar) }
        }
    }

    // A failed availability check is also reported as a snackbar.
    LaunchedEffect(handleStatus.value) {
        val status = handleStatus.value
        if (status is SignupViewModel.HandleStatus.Error) ErrorSnackbarEffect(snackbar, status.message)()
    }

    Scaffold(snackbarHost = { SnackbarHost(snackbar) }) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .clearFocusOnTap(),
            contentPadding = PaddingValues(horizontal = 24.dp, vertical = 32.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            item { ProfileTitle(textColor).Content() }
            item { with(ProfileSubtitle(secondaryTextColor)) { Content() } }
            item { with(HandleFieldItem(form, handleStatus, vm)) { Content() } }
            item { with(NicknameFieldItem(form)) { Content() } }
            item { with(GenderSection(textColor, listOf("남성", "여성"), form)) { Content() } }
            item { BirthdateItem(form)(this) }
            item { NationalityItem(form, showCountryPicker)(this) }
            item {
                AddressItem(
                    form, addressAuto, showLocationDialog, ctx, vm, uiLang, locationPermissionLauncher
                )(this)
            }
            item { with(EmailField(isEmailLocked, form)) { Content() } }
            item {
                RegisterActions(
                    form = form,
                    handleStatus = handleStatus,
                    onCancel = onSkip,
                    scope = scope,
                    vm = vm,
                    onCompleted = { showSummary.value = true },
                    snackbar = snackbar,
                    secondaryTextColor = secondaryTextColor,
                )
            }
        }
    }

    if (showCountryPicker.value) {
        CountryPickerSheet(
            initialCode = form.value.nationalityCode,
            onSelect = {
                form.value = form.value.copy(nationalityCode = it)
                showCountryPicker.value = false
            },
            onDismiss = { showCountryPicker.value = false },
        )
    }

    if (showLocationDialog.value) {
        CurrentLocationDialog(
            onResolved = { addressText, lat, lng ->
                showLocationDialog.value = false
                form.value = form.value.copy(regionDisplayLabel = addressText, lat = lat, lng = lng)
                // Replaces the short address with the masked region label when geocoding works.
                vm.fetchAndMaskFrom(lat, lng, uiLang)
            },
            onError = {
                showLocationDialog.value = false
                scope.launch { showMessageSnackbar(snackbar, it) }
            },
            onDismiss = { showLocationDialog.value = false },
        )
    }

    if (showSummary.value) {
        val snapshot = form.value
        AlertDialog(
            onDismissRequest = { if (!submitting.value) showSummary.value = false },
            title = { Text("가입 정보 확인") },
            text = {
                Column {
                    InfoRowsContent(snapshot)
                    ProviderSectionContent(snapshot, providers)
                }
            },
            confirmButton = {
                Button(
                    onClick = { scope.launch { submitWithLoading(submitting) { onComplete() } } },
                    enabled = !submitting.value,
                ) {
                    SubmitButtonContent(submitting)
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { showSummary.value = false },
                    enabled = !submitting.value,
                ) {
                    Text("수정")
                }
            },
        )
    }
}
