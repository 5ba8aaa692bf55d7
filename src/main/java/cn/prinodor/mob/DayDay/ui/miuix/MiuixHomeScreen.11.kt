package cn.prinodor.mob.DayDay.ui.miuix

import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.imePadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import cn.prinodor.mob.DayDay.cloud.HuaweiCloudRepository
import cn.prinodor.mob.DayDay.cloud.HuaweiDiary
import kotlinx.coroutines.delay
import top.yukonga.miuix.kmp.basic.Scaffold

@Composable
private fun DiarySearchPage(
    activity: ComponentActivity,
    query: String,
    onQueryChange: (String) -> Unit,
    onCancel: () -> Unit,
    onOpen: (Long) -> Unit
) {
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    val results = remember { mutableStateOf<List<HuaweiDiary>>(emptyList()) }
    val searching = remember { mutableStateOf(false) }
    val searchFailed = remember { mutableStateOf(false) }
    val requestVersion = remember { mutableIntStateOf(0) }
    DisposableEffect(activity) {
        val previousMode = activity.window.attributes.softInputMode
        // Switch the adjust mode to resize while keeping the other soft input flags.
        activity.window.setSoftInputMode(
            (previousMode and WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST.inv()) or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        // Restore the saved mode so leaving this page returns the window to its previous keyboard
        // behaviour.
        onDispose { activity.window.setSoftInputMode(previousMode) }
    }
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
        keyboardController?.show()
    }
    LaunchedEffect(query) {
        // Trimming makes a whitespace-only query count as empty.
        val searchText = query.trim()
        // The counter is bumped before the empty check too, so clearing the query also makes
        // callbacks still pending from an earlier search stale.
        requestVersion.intValue += 1
        val currentRequestVersion = requestVersion.intValue
        if (searchText.isEmpty()) {
            results.value = emptyList()
            searching.value = false
            searchFailed.value = false
            return@LaunchedEffect
        }
        searching.value = true
        searchFailed.value = false
        // Acts as a debounce: a new query cancels this effect during the wait, so only a pause of
        // 250 ms in typing starts a search.
        delay(250)
        // Only the newest request may update the state; older answers are dropped.
        HuaweiCloudRepository.searchDiaries(
            searchText,
            { diaries ->
                if (requestVersion.intValue == currentRequestVersion) {
                    results.value = diaries
                    searching.value = false
                }
            },
            {
                if (requestVersion.intValue == currentRequestVersion) {
                    // Failure clears the list so earlier results are not shown alongside the
                    // failed state.
                    results.value = emptyList()
                    searching.value = false
                    searchFailed.value = true
                }
            }
        )
    }
    Scaffold(
        modifier = Modifier.imePadding(),
        topBar = { diarySearchContent(focusRequester, onCancel, keyboardController, query, onQueryChange) }
    ) { padding ->
        diarySearchBody(query, onOpen, results, searching, searchFailed, padding)
    }
}
