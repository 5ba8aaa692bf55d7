package cn.prinodor.mob.DayDay.ui.miuix

import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.prinodor.mob.DayDay.R
import top.yukonga.miuix.kmp.basic.Button
import top.yukonga.miuix.kmp.basic.Card
import top.yukonga.miuix.kmp.basic.Scaffold
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.TextButton
import top.yukonga.miuix.kmp.overlay.OverlayDialog
import top.yukonga.miuix.kmp.theme.MiuixTheme

object MiuixScreenHost {
    // Fingerprint unlock screen with its confirmation dialog.
    @Composable
    private fun FingerprintPrompt(
        controller: MiuixFingerprintPromptController,
        activity: ComponentActivity,
        onUnlock: Runnable,
        onDismiss: Runnable,
        avatar: String,
        userName: String
    ) {
        // Seeded from the controller and kept across recreation, so a prompt that was open stays
        // open.
        val promptShownState = rememberSaveable { mutableStateOf(controller.isVisible()) }

        // The value returned by attach becomes this effect's dispose result, so its cleanup runs
        // when the controller changes or the screen leaves composition. The two callbacks let the
        // controller open and close the dialog through saved state.
        DisposableEffect(controller) {
            controller.attach(activity, { promptShownState.value = true }) { promptShownState.value = false }
        }

        // Keyed on Unit, so it starts once per entry into composition and is cancelled on exit. A
        // new controller or onUnlock does not restart it.
        LaunchedEffect(Unit) {
            controller.awaitUnlock(onUnlock)
        }

        Scaffold { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .padding(horizontal = 20.dp, vertical = 28.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                MiuixUnlockAvatar(avatar)
                // A blank or whitespace-only name falls back to the greeting alone. Otherwise the
                // name is put before the comma and greeting.
                val loginLabel = userName.takeIf { it.isNotBlank() }?.let { "$it，欢迎回来" } ?: "欢迎回来"
                Text(
                    text = loginLabel,
                    modifier = Modifier.padding(top = 16.dp),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "验证身份后继续查看你的日记",
                    modifier = Modifier.padding(top = 6.dp),
                    color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                    fontSize = 14.sp
                )
                // Equal weights above and below the card split the leftover height, keeping the
                // card centred under the header.
                Spacer(modifier = Modifier.weight(1f))
                // The card adds no margin of its own, so the inner column's padding is the only
                // inset.
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    insideMargin = PaddingValues(0.dp)
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp, vertical = 28.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Decorative, so it has no content description; the title below labels it.
                        Image(
                            painter = painterResource(id = R.drawable.fingerprint),
                            contentDescription = null,
                            modifier = Modifier.size(64.dp)
                        )
                        Text(
                            text = "指纹解锁",
                            modifier = Modifier.padding(top = 16.dp),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            text = "请将手指放在识别区域",
                            modifier = Modifier.padding(top = 6.dp),
                            color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                            fontSize = 14.sp
                        )
                        Button(
                            onClick = { retryFingerprint(controller, onUnlock) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 24.dp)
                        ) {
                            Text("重试指纹", color = MiuixTheme.colorScheme.onPrimary)
                        }
                    }
                }
                Spacer(modifier = Modifier.weight(1f))
            }
        }

        // Visibility follows only the state flipped by the controller callbacks. Back or outside
        // taps go through dismissPrompt, while the button goes through cancelPrompt.
        OverlayDialog(
            show = promptShownState.value,
            title = "验证指纹",
            summary = "请将手指放在识别区域完成解锁。",
            onDismissRequest = { dismissPrompt(controller, onDismiss) }
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                TextButton(
                    text = "取消",
                    onClick = { cancelPrompt(controller, onDismiss) }
                )
            }
        }
    }
}
