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
   * Kept as object-level values so every recomposition gets the same lambda instance, which lets
   * Compose skip these static items. The summary colour is read from MiuixTheme during
   * composition, so it follows theme changes.
   */
  internal val lambda1641710360: @Composable LazyItemScope.() -> Unit = {
    Text(
      text = "用于验证本项目已接入的 Mob SDK 能力；需用户明确操作后才会发起分享、授权、短信或一键登录。",
      modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
      color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
      fontSize = 13.sp,
    )
  }

  /**
   * LazyItemScope lambdas fill whole list items. They capture nothing, so one shared instance
   * serves every use.
   */
  internal val lambda141315983: @Composable LazyItemScope.() -> Unit = {
    MiuixSectionTitle(title = "ShareSDK")
  }

  internal val lambda1717092079: @Composable LazyItemScope.() -> Unit = {
    MiuixSectionTitle(title = "ShareSDK 分享示例")
  }

  internal val lambda719467155: @Composable LazyItemScope.() -> Unit = {
    MiuixSectionTitle(title = "PushSDK")
  }

  /**
   * RowScope lambdas are label content placed inside a row and hold only fixed text.
   */
  internal val lambda1925853654: @Composable RowScope.() -> Unit = {
    Text("获取 RID")
  }

  internal val lambda80721247: @Composable RowScope.() -> Unit = {
    Text("获取厂商 Token")
  }

  internal val lambda1138940907: @Composable LazyItemScope.() -> Unit = {
    MiuixSectionTitle(title = "秒验 SDK")
  }

  internal val lambda716438072: @Composable RowScope.() -> Unit = {
    Text("唤起一键登录")
  }

  internal val lambda1297618327: @Composable LazyItemScope.() -> Unit = {
    MiuixSectionTitle(title = "短信 SDK")
  }

  internal val lambda369794619: @Composable RowScope.() -> Unit = {
    Text("发送短信")
  }

  internal val lambda1734324388: @Composable RowScope.() -> Unit = {
    Text("验证短信")
  }

  internal val lambda687722895: @Composable RowScope.() -> Unit = {
    Text("唤起分享")
  }
}
