/*
 * Builds the settings screen of the miuix UI in Compose. showSettings prepares the window, then
 * sets the activity's content to one page of grouped preference rows: the account, linked social
 * accounts, security switches, help, and account actions. Each row hands its tap back to the
 * caller through the Runnable or MiuixBooleanAction it was given. The screen itself holds only
 * display state: the two switch values, a tap counter on the page's settings action, and a flag
 * for the two-step account deletion. The caller supplies all texts, including the binding statuses
 * that decide whether a social row reacts to a tap.
 */
package cn.prinodor.mob.DayDay.ui.miuix

import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import cn.prinodor.mob.DayDay.R
import com.bumptech.glide.Glide
import top.yukonga.miuix.kmp.basic.Card

internal object MiuixScreenHost {
    /**
     * 渲染 MIUIX 设置页面。
     */
    @JvmStatic
    fun showSettings(
        activity: ComponentActivity,
        displayName: String,
        photoUrl: String,
        userId: String,
        accountStatus: String,
        wechatStatus: String,
        qqStatus: String,
        weiboStatus: String,
        fingerprintEnabled: Boolean,
        recommendationEnabled: Boolean,
        onBack: Runnable,
        onAccount: Runnable,
        onWechat: Runnable,
        onQq: Runnable,
        onWeibo: Runnable,
        onFingerprintChange: MiuixBooleanAction,
        onRecommendationChange: MiuixBooleanAction,
        onLogout: Runnable,
        onDeleteAccount: Runnable,
        onOpenMobSdkDemo: Runnable,
        onPrivacyPolicy: Runnable,
        onFeedback: Runnable,
    ) {
        // The window is prepared first; setContent then replaces whatever content the activity had
        // with this page.
        activity.prepareMiuixWindow()
        activity.setContent {
            DayDayMiuixTheme {
                // The switches start from the values passed in and are then held here. Each change
                // stores the new value before the callback runs, so a switch moves at once without
                // the caller calling showSettings again. Being plain remember state, they are not
                // kept in the saved instance state.
                var fingerprintChecked by remember { mutableStateOf(fingerprintEnabled) }
                var recommendationChecked by remember { mutableStateOf(recommendationEnabled) }
                // 连续点击七次后打开 MobSDK 演示页
                var demoTapCount by rememberSaveable { mutableIntStateOf(0) }
                // Like the tap count, this flag uses rememberSaveable, so a pending confirmation
                // survives a configuration change. It starts false.
                var deleteAccountConfirming by rememberSaveable { mutableStateOf(false) }
                MiuixPage(
                    title = "设置",
                    onBack = { onBack.run() },
                    onSettings = {
                        demoTapCount++
                        if (demoTapCount == 7) {
                            // The count is reset before the callback runs, so it starts over after
                            // each opening: taps 1 to 6 do nothing, the 7th opens the demo, and
                            // the 14th opens it again.
                            demoTapCount = 0
                            onOpenMobSdkDemo.run()
                        }
                    },
                ) { paddingValues ->
                    Spacer(modifier = Modifier.height(12.dp))
                    MiuixSmallTitle("账号信息")
                    MiuixSection("账号信息") {
                        // This header row and the "我的账号" row below both lead to onAccount.
                        MiuixArrowPreference(
                            title = displayName,
                            summary = "ID：$userId",
                            startActionIcon = {
                                MiuixUnlockAvatar(
                                    photoUrl = photoUrl,
                                )
                            },
                        ) {
                            onAccount.run()
                        }
                        Divider()
                        MiuixArrowPreference(
                            title = "我的账号",
                            summary = accountStatus,
                        ) {
                            onAccount.run()
                        }
                        Divider()
                        MiuixArrowPreference(
                            title = "微信账号",
                            summary = wechatStatus,
                            startActionIcon = { OauthWechatIcon() },
                        ) {
                            // The binding callback runs only while the status text contains "未绑定";
                            // with any other status the tap does nothing. The QQ and Weibo rows
                            // below follow the same rule with their own status and callback.
                            if (wechatStatus.contains("未绑定"))
                            {
                                onWechat.run()
                            }
                        }
                        Divider()
                        MiuixArrowPreference(
                            title = "QQ账号",
                            summary = qqStatus,
                            startActionIcon = { OauthQQIcon() },
                        ) {
                            if (qqStatus.contains("未绑定"))
                            {
                                onQq.run()
                            }
                        }
                        Divider()
                        MiuixArrowPreference(
                            title = "微博账号",
                            summary = weiboStatus,
                            startActionIcon = { OauthWeiboIcon() },
                        ) {
                            if (weiboStatus.contains("未绑定"))
                            {
                                onWeibo.run()
                            }
                        }
                    }
                    
                    MiuixSmallTitle("安全设置")
                    MiuixSection("安全设置") {
                        // onPress is empty, so only a switch change acts. It stores the new value
                        // locally, then passes it to onFingerprintChange; the recommendation
                        // switch below works the same way.
                        MiuixSwitchPreference(
                            title = "指纹解锁",
                            checked = fingerprintChecked,
                            onPress = {},
                            onCheckedChange = {
                                fingerprintChecked = it
                                onFingerprintChange.invoke(it)
                            },
                        )
                        Divider()
                        MiuixSwitchPreference(
                            title = "个性化推荐",
                            checked = recommendationChecked,
                            onPress = {},
                            onCheckedChange = {
                                recommendationChecked = it
                                onRecommendationChange.invoke(it)
                            },
                        )
                    }
                    MiuixSmallTitle(text = "帮助与反馈")
                    MiuixSection("帮助与反馈") {
                        MiuixArrowPreference(
                            title = "关于",
                            summary = "用户协议、隐私权限",
                        ) {
                            onPrivacyPolicy.run()
                        }
                        Divider()
                        MiuixArrowPreference(
                            title = "意见与反馈",
                            summary = "意见与反馈",
                        ) {
                            onFeedback.run()
                        }
                    }
                    MiuixSmallTitle("账号操作")
                    MiuixSection("账号操作") {
                        // Logout runs on the first tap with no confirmation, unlike the delete row
                        // below.
                        MiuixArrowPreference(
                            title = "退出登录",
                            summary = displayName,
                        ) {
                            onLogout.run()
                        }
                        Divider()
                        // 注销账号需要再次点击确认
                        MiuixArrowPreference(
                            title = "注销账号",
                            summary = if (deleteAccountConfirming) "再次点击确认注销" else "注销后数据将无法恢复",
                        ) {
                            // Deletion needs two taps. The first only sets the flag, which swaps
                            // the summary to the confirmation prompt. The second clears the flag
                            // and then runs onDeleteAccount, so any later tap starts the two steps
                            // over.
                            if (deleteAccountConfirming) {
                                deleteAccountConfirming = false
                                onDeleteAccount.run()
                            } else {
                                deleteAccountConfirming = true
                            }
                        }
                    }
                }
            }
        }
    }
}
