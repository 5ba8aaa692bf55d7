package cn.prinodor.mob.DayDay.ui.miuix

import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.widget.NestedScrollView
import kotlin.jvm.JvmStatic

/**
 * Each entry point replaces the activity's whole content, so only the most recent screen is shown.
 */
object MiuixScreenHost {

    @JvmStatic
    fun showDocument(
        activity: ComponentActivity,
        documentView: View,
        editorController: DiaryEditorController,
        onBack: Runnable,
        onSave: Runnable,
        onShare: Runnable,
        onDelete: Runnable,
    ) {
        prepareMiuixWindow(activity)
        activity.setContent {
            val isEditorScrolled = remember { mutableStateOf(false) }
            val showDeleteConfirmation = remember { mutableStateOf(false) }
            // Read when the content lambda runs; it only picks which delete message the dialog
            // shows.
            val normalDescription = editorController.isNew
            DayDayMiuixTheme {
                // Tracks whether the editor has been scrolled away from the top so the toolbar can react.
                DisposableEffect(documentView) {
                    // The cast requires documentView to be a NestedScrollView; any other view
                    // throws here. Keying on documentView re-registers the listener if a different
                    // view is passed.
                    val scrollView = documentView as NestedScrollView
                    scrollView.setOnScrollChangeListener(
                        NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                            isEditorScrolled.value = scrollY > 0
                        }
                    )
                    onDispose {
                        // The cast to the nullable NestedScrollView listener type picks the right
                        // overload for null. Clearing the listener on dispose stops the view from
                        // writing into state that has left composition.
                        scrollView.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
                    }
                }
                MiuixPage(
                    title = "",
                    onBack = { onBack.run() },
                    actions = {
                        documentToolbar(
                            controller = editorController,
                            onSave = onSave,
                            onShare = onShare,
                            isEditorScrolled = isEditorScrolled,
                            showDeleteConfirmation = showDeleteConfirmation,
                        )
                    },
                ) { innerPadding ->
                    documentContent(
                        documentView = documentView,
                        editorController = editorController,
                        onDelete = onDelete,
                        isNew = normalDescription,
                        showDeleteConfirmation = showDeleteConfirmation,
                        innerPadding = innerPadding,
                    )
                }
            }
        }
    }

    @Composable
    private fun documentToolbar(
        controller: DiaryEditorController,
        onSave: Runnable,
        onShare: Runnable,
        isEditorScrolled: MutableState<Boolean>,
        showDeleteConfirmation: MutableState<Boolean>,
    ) {
        DiaryEditorToolbar(
            controller = controller,
            isScrolled = isEditorScrolled.value,
            onSave = remember(onSave) { { onSave.run() } },
            onShare = remember(onShare) { { onShare.run() } },
            onDeleteRequest = remember { { showDeleteConfirmation.value = true } },
        )
    }

    @Composable
    private fun documentContent(
        documentView: View,
        editorController: DiaryEditorController,
        onDelete: Runnable,
        isNew: Boolean,
        showDeleteConfirmation: MutableState<Boolean>,
        innerPadding: PaddingValues,
    ) {
        // The factory hands back the caller's existing view rather than building one, so that same
        // view instance is what gets hosted. Padding for the keyboard is applied before the page's
        // inner padding, and clipping keeps scrolled content inside the padded area.
        AndroidView(
            factory = { documentView as NestedScrollView },
            modifier = Modifier
                .fillMaxSize()
                .imePadding()
                .padding(innerPadding)
                .clipToBounds(),
        )

        // The dialog always deletes exactly one note, the one open in the editor.
        if (showDeleteConfirmation.value) {
            DeleteNotesDialog(
                count = 1,
                isBusy = editorController.busy,
                onCancel = remember(editorController) {
                    {
                        // Cancel is ignored while the controller is busy, so the dialog stays open
                        // until a running delete finishes.
                        if (!editorController.busy) {
                            showDeleteConfirmation.value = false
                        }
                    }
                },
                onConfirm = remember(onDelete) { { onDelete.run() } },
                message = if (isNew) {
                    "这篇草稿尚未保存，删除后内容不可恢复。请确认后继续。"
                } else {
                    "这篇笔记及当前未保存的修改将永久删除，数据不可恢复。请确认后继续。"
                },
            )
        }
    }

    @JvmStatic
    fun showWeb(
        activity: ComponentActivity,
        title: String,
        webContainer: View,
        onBack: Runnable,
    ) {
        prepareMiuixWindow(activity)
        activity.setContent {
            DayDayMiuixTheme {
                MiuixPage(
                    title = title.ifBlank { "网页" },
                    onBack = { onBack.run() },
                ) { innerPadding ->
                    AndroidView(
                        factory = { webContainer },
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(innerPadding),
                    )
                }
            }
        }
    }

    @JvmStatic
    fun showFingerprint(
        activity: ComponentActivity,
        displayName: String,
        photoUrl: String,
        promptController: MiuixFingerprintPromptController,
        onAuthenticate: Runnable,
        onCancelAuthentication: Runnable,
    ) {
        prepareMiuixWindow(activity)
        activity.setContent {
            DayDayMiuixTheme {
                FingerprintPromptScreen(
                    activity = activity,
                    displayName = displayName,
                    photoUrl = photoUrl,
                    promptController = promptController,
                    onAuthenticate = onAuthenticate,
                    onCancelAuthentication = onCancelAuthentication,
                )
            }
        }
    }

}
