package cn.prinodor.mob.DayDay.ui.miuix

import android.view.View
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.widget.NestedScrollView
import kotlin.jvm.JvmStatic
import top.yukonga.miuix.kmp.basic.Button
import top.yukonga.miuix.kmp.basic.Scaffold
import top.yukonga.miuix.kmp.basic.TextField

object MiuixScreenHost {
    private const val DELETE_ACCOUNT_CONFIRM_SECONDS = 5
    private const val PRIVACY_POLICY_URL = "https://privacy-policy.example/privacy.html"

    @JvmStatic
    fun showAbout(activity: ComponentActivity) {
        // Runs before setContent, so the window is set up before the Compose content is attached.
        prepareMiuixWindow(activity)
        activity.setContent {
            DayDayMiuixTheme {
                // remember keeps one bound reference to finish, so MiuixPage does not get a new
                // onBack on every recomposition.
                val onBack = remember(activity) { activity::finish }
                MiuixPage("关于", onBack, null, {})
            }
        }
    }

    @JvmStatic
    fun showComplaintSuggestions(activity: ComponentActivity) {
        prepareMiuixWindow(activity)
        activity.setContent {
            DayDayMiuixTheme {
                // Plain remember, so the typed text is lost when the activity is recreated.
                val state = remember { mutableStateOf("") }
                val onBack = remember(activity) { activity::finish }
                MiuixPage("投诉建议", onBack, null) { padding ->
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(padding)
                            .verticalScroll(rememberScrollState())
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        verticalArrangement = Arrangement.spacedBy(20.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        TextField(
                            value = complaintText(state),
                            onValueChange = { setComplaintText(state, it) },
                            modifier = Modifier.fillMaxWidth(),
                            label = "请输入内容",
                            useLabelAsPlaceholder = true,
                            maxLines = 12,
                            minLines = 12
                        )
                        Button(
                            onClick = {
                                if (complaintText(state).isBlank()) {
                                    Toast.makeText(activity, "请输入反馈内容", Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(activity, "反馈服务暂未配置", Toast.LENGTH_SHORT).show()
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = complaintText(state).isNotBlank()
                        ) {}
                    }
                }
            }
        }
    }

    private fun complaintText(state: MutableState<String>): String = state.value

    @JvmStatic
    fun showDocument(
        activity: ComponentActivity,
        controller: DiaryEditorController,
        editor: View,
        onBack: Runnable,
        onSave: Runnable,
        onDelete: Runnable,
        isDraft: Boolean
    ) {
        prepareMiuixWindow(activity)
        activity.setContent {
            DayDayMiuixTheme {
                // Precondition: editor must be a NestedScrollView, or this cast throws
                // ClassCastException.
                val scrollView = editor as NestedScrollView
                // Starts from the view's current offset, so a view already scrolled down opens in
                // the scrolled state. Without a key, this value is read only once.
                val scrolled = remember { mutableStateOf(scrollView.scrollY > 0) }
                val barVisible = remember { mutableStateOf(false) }
                // Keyed on the scroll view, so the effect is disposed and set up again if a
                // different view arrives.
                DisposableEffect(scrollView) { documentScrollEffect(scrollView, scrolled, this) }
                Scaffold(
                    topBar = { showDocumentContent(controller, onBack, onSave, scrolled, barVisible) },
                ) { padding ->
                    showDocumentBody(editor, controller, onDelete, isDraft, barVisible, padding)
                }
            }
        }
    }

}
