package cn.prinodor.mob.DayDay.ui.miuix

import android.graphics.Color
import android.os.Build
import android.view.WindowManager
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import cn.prinodor.mob.DayDay.R
import cn.prinodor.mob.DayDay.ui.activity.BaseActivity
import com.bumptech.glide.Glide
import top.yukonga.miuix.kmp.basic.BasicComponent
import top.yukonga.miuix.kmp.basic.Card
import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.IconButton
import top.yukonga.miuix.kmp.basic.Scaffold
import top.yukonga.miuix.kmp.basic.SmallTopAppBar
import top.yukonga.miuix.kmp.basic.Switch
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.icon.MiuixIcons
import top.yukonga.miuix.kmp.icon.extended.ChevronForward
import top.yukonga.miuix.kmp.theme.MiuixTheme

/**
 * Turns the window edge-to-edge with transparent bars, so callers must pad their content by the
 * Scaffold's PaddingValues or it is drawn under the bars.
 */
fun prepareMiuixWindow(activity: ComponentActivity) {
    if (activity is BaseActivity) {
        activity.enableMiuixContent()
    }
    // With decor fitting off, the status and navigation bar insets reach the content instead of
    // being absorbed by the window.
    WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    // Example: the mask clears only the adjust bits, so a stored ADJUST_PAN becomes ADJUST_RESIZE
    // while a STATE_ flag set alongside it is kept.
    val softInputMode = activity.window.attributes.softInputMode
    // Keep the other soft input flags, but switch the adjust mode to resize
    activity.window.setSoftInputMode(
        (softInputMode and WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST.inv()) or
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    )
    activity.window.statusBarColor = Color.TRANSPARENT
    activity.window.navigationBarColor = Color.TRANSPARENT
    // This property only exists from API 29; leaving it on lets the system draw a contrast scrim
    // behind the transparent gesture bar.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        activity.window.isNavigationBarContrastEnforced = false
    }
    val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
    // Light appearance means dark bar icons, which stay readable only while the page behind the
    // bars is light.
    controller.isAppearanceLightStatusBars = true
    controller.isAppearanceLightNavigationBars = true
}

@Composable
fun MiuixPage(
    title: String,
    onBack: () -> Unit,
    onTitleClick: (() -> Unit)? = null,
    content: @Composable (PaddingValues) -> Unit
) {
    // Remembered so the title overlay keeps one interaction source across recompositions; it is
    // passed with a null indication, so a tap shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Scaffold(
        topBar = {
            Box(contentAlignment = Alignment.TopStart) {
                SmallTopAppBar(
                    title = title,
                    navigationIcon = { MiuixBackButton(onBack = onBack) }
                )
                // The overlay is declared after the bar, so it sits on top and takes taps inside
                // its 180 by 56 dp area, while the back button at the start edge lies outside it
                // and stays reachable.
                if (onTitleClick != null) {
                    // Invisible tap target over the centered title
                    Box(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .width(180.dp)
                            .height(56.dp)
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null,
                                onClick = onTitleClick
                            )
                    )
                }
            }
        },
        content = content
    )
}

@Composable
fun MiuixBackButton(onBack: () -> Unit) {
    IconButton(onClick = onBack, modifier = Modifier.size(44.dp)) {
    }
}

@Composable
fun MiuixSocialIcon(
    drawableRes: Int,
    contentDescription: String,
    onClick: () -> Unit
) {
    // Keeps a 40 dp touch target around an icon drawn at only 25 dp.
    IconButton(onClick = onClick, modifier = Modifier.size(40.dp)) {
        Image(
            painter = painterResource(drawableRes),
            contentDescription = contentDescription,
            modifier = Modifier.size(25.dp)
        )
    }
}

@Composable
fun MiuixAgreementText(prefix: String, link: String, onClick: () -> Unit) {
    val linkColor = MiuixTheme.colorScheme.primary
    val summaryColor = MiuixTheme.colorScheme.onSurfaceVariantSummary
    val annotated = buildAnnotatedString {
        append(prefix)
        withStyle(SpanStyle(color = linkColor)) {
            append(link)
        }
    }
    Text(
        text = annotated,
        modifier = Modifier.clickable(onClick = onClick),
        color = summaryColor,
        fontSize = 14.sp
    )
}

@Composable
fun MiuixSectionTitle(value: String) {
    Text(
        text = value,
        modifier = Modifier.padding(start = 12.dp, top = 8.dp),
        color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
        fontSize = 13.sp
    )
}

@Composable
private fun MiuixSettingsAvatar(photoUrl: String) {
    // A corner radius of 22 dp is half the 44 dp size, which clips the avatar to a circle.
    Card(
        modifier = Modifier.size(44.dp),
        cornerRadius = 22.dp,
        insideMargin = PaddingValues(0.dp)
    ) {
        // The ImageView is created once, and update hands it to Glide; a blank URL loads the
        // bundled drawable, which also serves as placeholder and error image.
        AndroidView(
            factory = {
                ImageView(it).apply {
                    contentDescription = "用户头像"
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }
            },
            modifier = Modifier.fillMaxSize(),
            update = { imageView ->
                Glide.with(imageView)
                    .load(photoUrl.takeIf { it.isNotBlank() } ?: R.drawable.icon_me1)
                    .placeholder(R.drawable.icon_me1)
                    .error(R.drawable.icon_me1)
                    .into(imageView)
            }
        )
    }
}

@Composable
fun MiuixGroup(rows: List<MiuixRowData>) {
    Column(modifier = Modifier.fillMaxWidth()) {
        rows.forEachIndexed { index, row ->
            BasicComponent(
                title = row.title,
                summary = row.summary,
                endActions = {
                    if (index < rows.lastIndex) {
                        Icon(
                            imageVector = MiuixIcons.ChevronForward,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = MiuixTheme.colorScheme.onSurfaceVariantActions
                        )
                    }
                }
            )
        }
    }
}

@Composable
fun MiuixActionGroup(content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        insideMargin = PaddingValues(0.dp),
        content = { content() }
    )
}

@Composable
fun MiuixActionRow(
    title: String,
    summary: String? = null,
    onClick: (() -> Unit)? = null,
    startAction: (@Composable () -> Unit)? = null
) {
    // A null onClick leaves the row without a tap handler and, through the check below, without a
    // chevron.
    BasicComponent(
        title = title,
        summary = summary,
        startAction = startAction,
        endActions = {
            if (onClick != null) {
                Icon(
                    imageVector = MiuixIcons.ChevronForward,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = MiuixTheme.colorScheme.onSurfaceVariantActions
                )
            }
        },
        onClick = onClick
    )
}

@Composable
fun MiuixToggleRow(
    title: String,
    summary: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    // The row itself has no click handler, so only the switch changes the value; checked is never
    // stored here and must come back from the caller.
    BasicComponent(
        title = title,
        summary = summary,
        endActions = {
            Switch(checked = checked, onCheckedChange = onCheckedChange)
        }
    )
}
