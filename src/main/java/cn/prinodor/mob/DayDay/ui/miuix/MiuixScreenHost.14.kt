package cn.prinodor.mob.DayDay.ui.miuix

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.jvm.JvmStatic
import top.yukonga.miuix.kmp.basic.Button
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.TextButton
import top.yukonga.miuix.kmp.theme.MiuixTheme

object MiuixScreenHost {

    @Composable
    internal fun PrivacyAgreementDialogContent(
        onPrivacyClick: () -> Unit,
        onDisagree: () -> Unit,
        onAgree: () -> Unit,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            MiuixAgreementText(
                text = "点击“同意并继续”即表示你已阅读并同意",
                privacyText = "《隐私政策》",
                onPrivacyClick = onPrivacyClick
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Both buttons take weight 1f, so they split the row width equally after the 8dp
                // gap.
                TextButton(
                    text = "暂不同意",
                    onClick = onDisagree,
                    modifier = Modifier.weight(1f)
                )
                Button(
                    onClick = onAgree,
                    modifier = Modifier.weight(1f)
                ) {
                    // maxLines = 1 keeps the agree label on one line inside its half-width button.
                    Text("同意并继续", maxLines = 1)
                }
            }
        }
    }

    /**
     * JvmStatic lets Java callers invoke MiuixScreenHost.showPreLogin directly instead of going
     * through INSTANCE.
     */
    @JvmStatic
    fun showPreLogin(activity: ComponentActivity, onContinue: Runnable) {
        // The window is prepared before setContent, as in showPushStatus. setContent replaces
        // whatever content the activity showed before.
        prepareMiuixWindow(activity)
        activity.setContent {
            DayDayMiuixTheme {
                // Back finishes the whole activity. The bound reference is remembered per
                // activity, so onBack stays the same instance across recompositions.
                MiuixPage(
                    title = "欢迎",
                    onBack = remember(activity) { activity::finish }
                ) { padding ->
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(padding)
                            .padding(horizontal = 24.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text("DayDay 日记", fontSize = 30.sp, fontWeight = FontWeight.Bold)
                        Text(
                            text = "把每一天好好保存下来",
                            color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                            modifier = Modifier.padding(top = 8.dp, bottom = 30.dp)
                        )
                        // remember keyed on onContinue adapts the Java Runnable to a Compose
                        // lambda once, so recomposition reuses the same click handler until a
                        // different Runnable is passed.
                        Button(
                            onClick = remember(onContinue) { onContinue::run },
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text("继续")
                        }
                    }
                }
            }
        }
    }

    @JvmStatic
    fun showPushStatus(activity: ComponentActivity) {
        prepareMiuixWindow(activity)
        activity.setContent {
            showPushStatusContent(activity = activity)
        }
    }
}
