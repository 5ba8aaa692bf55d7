/*
 * Holds fixed Compose content for a Mob SDK demo screen as lambda values in a singleton, so each
 * lambda is created once and the same instance is reused on every recomposition. Headings use
 * MiuixSectionTitle with LazyItemScope receivers for lazy-list items, and captions use RowScope
 * receivers.
 */
package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.theme.MiuixTheme

/** Shared composable lambdas used by the MobSdkDemoScreen list items and buttons. */
internal object ComposableSingletonsMobSdkDemoScreenKt {
  /**
   * Tells users that sharing, authorization, SMS and one-click login start only on explicit
   * action, drawn at 13sp in the theme's summary colour with 12dp side and 4dp vertical padding.
   */
  internal val introText: @Composable LazyItemScope.() -> Unit = {
    Text(
      text = "用于验证本项目已接入的 Mob SDK 能力；需用户明确操作后才会发起分享、授权、短信或一键登录。",
      modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
      color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
      fontSize = 13.sp,
    )
  }

  internal val shareSdkTitle: @Composable LazyItemScope.() -> Unit = {
    MiuixSectionTitle(title = "ShareSDK")
  }

  /**
   * A second ShareSDK heading, separate from shareSdkTitle, for the block of share examples.
   */
  internal val shareExamplesTitle: @Composable LazyItemScope.() -> Unit = {
    MiuixSectionTitle(title = "ShareSDK 分享示例")
  }

  internal val pushSdkTitle: @Composable LazyItemScope.() -> Unit = {
    MiuixSectionTitle(title = "PushSDK")
  }

  /**
   * Caption lambdas hold just a Text, so any Row-shaped slot, such as button content, can take
   * them.
   */
  internal val getRidLabel: @Composable RowScope.() -> Unit = {
    Text("获取 RID")
  }

  internal val getVendorTokenLabel: @Composable RowScope.() -> Unit = {
    Text("获取厂商 Token")
  }

  internal val secVerifySdkTitle: @Composable LazyItemScope.() -> Unit = {
    MiuixSectionTitle(title = "秒验 SDK")
  }

  internal val oneClickLoginLabel: @Composable RowScope.() -> Unit = {
    Text("唤起一键登录")
  }

  internal val smsSdkTitle: @Composable LazyItemScope.() -> Unit = {
    MiuixSectionTitle(title = "短信 SDK")
  }

  internal val sendSmsLabel: @Composable RowScope.() -> Unit = {
    Text("发送短信")
  }

  internal val verifySmsLabel: @Composable RowScope.() -> Unit = {
    Text("验证短信")
  }

  internal val shareLabel: @Composable RowScope.() -> Unit = {
    Text("唤起分享")
  }
}
