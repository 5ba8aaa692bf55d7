package cn.prinodor.mob.DayDay.ui.miuix

import android.content.Context
import android.graphics.Color
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import top.yukonga.miuix.kmp.basic.Button
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.TextButton

object MiuixScreenHost {
    fun showPrivacyPolicy(activity: ComponentActivity, agreed: Boolean, onDisagree: Runnable, onAgree: Runnable) {
        // This replaces whatever content the activity showed before.
        activity.setContent {
            DayDayMiuixTheme {
                MiuixPage(
                    title = "隐私政策",
                    onBack = remember(activity) { { activity.finish() } }
                ) { padding ->
                    Column(
                        modifier = Modifier.fillMaxSize().padding(padding),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The URL is loaded in the factory, so it loads once per view creation and
                        // not on each recomposition. weight(1f) gives the WebView the leftover
                        // height, which keeps the button row at the bottom.
                        AndroidView(
                            factory = { ctx: Context ->
                                WebView(ctx).apply {
                                    setBackgroundColor(Color.TRANSPARENT)
                                    // The policy page loads with scripts, DOM storage, and file
                                    // and content access all off. It must therefore render as
                                    // static HTML.
                                    settings.javaScriptEnabled = false
                                    settings.domStorageEnabled = false
                                    settings.allowFileAccess = false
                                    settings.allowContentAccess = false
                                    // On this https page, any http subresource is blocked rather
                                    // than loaded.
                                    settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                                    // A plain WebViewClient keeps link taps inside this WebView
                                    // instead of handing them to an external browser app.
                                    webViewClient = WebViewClient()
                                    loadUrl("https://app.example/privacy.html")
                                }
                            },
                            modifier = Modifier.weight(1f).fillMaxWidth()
                        )
                        // The agree and disagree buttons appear only before consent. Once agreed,
                        // the page is read-only and the back action finishes the activity.
                        if (!agreed) {
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                TextButton(
                                    text = "不同意",
                                    onClick = remember(onDisagree) { { onDisagree.run() } },
                                    modifier = Modifier.weight(1f)
                                )
                                Button(
                                    onClick = remember(onAgree) { { onAgree.run() } },
                                    modifier = Modifier.weight(1f)
                                ) {
                                    Text("同意")
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * With this, Java callers can use MiuixScreenHost.showLogin directly. showPrivacyPolicy lacks
     * it and needs INSTANCE from Java.
     */
    @JvmStatic
    fun showLogin(activity: ComponentActivity,
                  onRequestCode: MiuixPhoneAction,
                  onLogin: MiuixPhoneCodeAction,
                  onQuickLogin: Runnable,
                  onQqLogin: Runnable,
                  onWechatLogin: Runnable,
                  onWeiboLogin: Runnable,
                  onAgreementChanged: MiuixBooleanAction,
                  onShowPrivacy: Runnable) {
        prepareMiuixWindow(activity)
        activity.setContent {
            showLoginLambda0(onAgreementChanged, onShowPrivacy, onLogin, onRequestCode, onQqLogin, onWechatLogin, onWeiboLogin, onQuickLogin)
        }
    }
}
