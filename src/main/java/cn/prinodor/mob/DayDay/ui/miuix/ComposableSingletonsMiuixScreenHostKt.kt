@file:Suppress("FunctionName", "unused")

package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cn.prinodor.mob.DayDay.R

import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.icon.MiuixIcons
import top.yukonga.miuix.kmp.icon.extended.Back
import top.yukonga.miuix.kmp.theme.MiuixTheme

/**
 * Each entry is a val with no captured state, so the same lambda instance is reused on every
 * recomposition. Anything that needs runtime data cannot live here.
 */
internal object ComposableSingletonsMiuixScreenHostKt {
    internal val lambda_656878213: @Composable () -> Unit = { Icon(MiuixIcons.Back, contentDescription = "返回", modifier = Modifier.size(24.dp)) }

    /**
     * The scaffold padding goes first so the 24 dp side margin is added inside the area that
     * clears the bars.
     */
    internal val lambda_93352905: @Composable (PaddingValues) -> Unit = { padding ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // size(70.dp) comes before padding(top = 50.dp), so the padding sits inside the 70 dp
            // box. The painter gets a 70 × 20 dp area. Swapping the two modifiers would change
            // both the image size and the gap above it.
            Image(
                painter = painterResource(R.mipmap.icon_2),
                contentDescription = "DayDay 日记",
                modifier = Modifier
                    .size(70.dp)
                    .padding(top = 50.dp)
            )
            Text(
                text = "天天记录您的好心情",
                fontSize = 20.sp,
                modifier = Modifier.padding(top = 15.dp)
            )
            // The weighted spacer takes all height the other children leave free, which pins the
            // footer text to the bottom. This needs the Column to have a bounded height, which
            // fillMaxSize gives it.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = "DayDay 日记  ·  26.05.22",
                color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                fontSize = 13.sp,
                modifier = Modifier.padding(bottom = 30.dp)
            )
        }
    }

    /**
     * The RowScope receiver lets this run as content in a Row-based slot.
     */
    internal val lambda177923936: @Composable RowScope.() -> Unit = { Text(text = "提交", fontWeight = FontWeight.Bold) }

    internal val lambda182964005: @Composable LazyItemScope.() -> Unit = { MiuixSectionTitle("个人信息") }

    /**
     * fillMaxWidth lets TextAlign.Center center the text across the whole row. maxLines = 1 keeps
     * the label from wrapping.
     */
    internal val lambda_392187981: @Composable ColumnScope.() -> Unit = {
        Text(
            text = "退出登录",
            color = MiuixTheme.colorScheme.error,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
            maxLines = 1,
            modifier = Modifier.fillMaxWidth()
        )
    }

    internal val lambda_556813013: @Composable LazyItemScope.() -> Unit = { MiuixSectionTitle("隐私") }

    internal val lambda_727314380: @Composable RowScope.() -> Unit = { Text(text = "同意并继续", fontWeight = FontWeight.Bold) }

    internal val lambda_883623327: @Composable RowScope.() -> Unit = { Text(text = "验证指纹", fontWeight = FontWeight.Bold) }

    internal val lambda1460123131: @Composable RowScope.() -> Unit = { Text(text = "立即登录", fontWeight = FontWeight.Bold) }

    internal val lambda_1484572571: @Composable RowScope.() -> Unit = { Text(text = "使用本机号码登录", fontWeight = FontWeight.Bold) }

    internal val lambda_1580969235: @Composable LazyItemScope.() -> Unit = { MiuixSectionTitle("账号与安全") }

    internal val lambda169770900: @Composable (PaddingValues) -> Unit = { padding ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "服务已就绪",
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = "推送服务将在后台保持可用。",
                color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                modifier = Modifier.padding(top = 8.dp)
            )
        }
    }

    internal val lambda_190397258: @Composable RowScope.() -> Unit = { Text(text = "绑定手机号", fontWeight = FontWeight.Bold) }

    internal val lambda346843083: @Composable RowScope.() -> Unit = { Text(text = "我已阅读并同意", fontWeight = FontWeight.Bold) }

    internal val lambda434061061: @Composable RowScope.() -> Unit = { Text(text = "使用手机号登录", fontWeight = FontWeight.Bold) }
}
