/*
 * Shows a diary document in the miuix UI: showDocument hosts an existing Android view, the
 * scrollable editor, inside a Compose page with a toolbar. Two states created once for the content
 * tie the parts together. One records whether the editor is scrolled off the top; a scroll
 * listener writes it and the toolbar reads it. The other records whether delete confirmation was
 * requested; the toolbar sets it, and documentContent receives it together with onDelete.
 */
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
            val normalDescription = editorController.isNew
            DayDayMiuixTheme {
                // Tracks whether the editor has been scrolled away from the top so the toolbar can react.
                DisposableEffect(documentView) {
                    // documentView must be a NestedScrollView, or this cast throws when the effect
                    // starts. Because the effect is keyed on the view, a different view disposes
                    // the old listener and installs a new one. For example, scrollY 0 sets the
                    // state false and scrollY 120 sets it true.
                    val scrollView = documentView as NestedScrollView
                    scrollView.setOnScrollChangeListener(
                        NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                            isEditorScrolled.value = scrollY > 0
                        }
                    )
                    onDispose {
                        // The typed null selects NestedScrollView's own setOnScrollChangeListener
                        // overload rather than View's, which a bare null would leave ambiguous.
                        // Clearing the listener stops the view from writing to this page's state
                        // after the effect leaves the composition.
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
        // Reading isEditorScrolled.value here makes the toolbar recompose whenever the editor
        // crosses the top. The Runnables are wrapped in lambdas remembered with them as keys. The
        // delete request only sets showDeleteConfirmation and never calls onDelete, which goes
        // only to documentContent.
        DiaryEditorToolbar(
            controller = controller,
            isScrolled = isEditorScrolled.value,
            onSave = remember(onSave) { { onSave.run() } },
            onShare = remember(onShare) { { onShare.run() } },
            onDeleteRequest = remember { { showDeleteConfirmation.value = true } },
        )
    }
}
