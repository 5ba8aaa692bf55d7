/*
 * Stand-in for miuix's basic components (see top.yukonga.miuix.kmp.theme.MiuixTheme), with the
 * parameter names the app uses, drawn by Compose foundation and material3.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package top.yukonga.miuix.kmp.basic

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import top.yukonga.miuix.kmp.theme.MiuixTheme
import androidx.compose.material3.Button as M3Button
import androidx.compose.material3.ButtonDefaults as M3ButtonDefaults
import androidx.compose.material3.Card as M3Card
import androidx.compose.material3.FloatingActionButton as M3FloatingActionButton
import androidx.compose.material3.HorizontalDivider as M3HorizontalDivider
import androidx.compose.material3.Icon as M3Icon
import androidx.compose.material3.IconButton as M3IconButton
import androidx.compose.material3.Scaffold as M3Scaffold
import androidx.compose.material3.Switch as M3Switch
import androidx.compose.material3.Text as M3Text
import androidx.compose.material3.TextField as M3TextField
import androidx.compose.material3.TopAppBar as M3TopAppBar
import androidx.compose.material3.TriStateCheckbox as M3TriStateCheckbox

@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
) = Text(AnnotatedString(text), modifier, color, fontSize, fontWeight, textAlign, overflow, softWrap, maxLines, minLines)

@Composable
fun Text(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
) = M3Text(
    text = text, modifier = modifier, color = color, fontSize = fontSize, fontWeight = fontWeight,
    textAlign = textAlign, overflow = overflow, softWrap = softWrap, maxLines = maxLines, minLines = minLines,
)

/** Colours of a filled button: background and content, enabled and disabled. */
class ButtonColors(val color: Color, val disabledColor: Color, val contentColor: Color, val disabledContentColor: Color)

/** Colours of a text button: background and text, enabled and disabled. */
class TextButtonColors(val color: Color, val disabledColor: Color, val textColor: Color, val disabledTextColor: Color)

object ButtonDefaults {
    val InsideMargin = PaddingValues(horizontal = 16.dp, vertical = 12.dp)

    @Composable
    fun buttonColors(
        color: Color = MiuixTheme.colorScheme.secondaryVariant,
        disabledColor: Color = MiuixTheme.colorScheme.disabledSecondaryVariant,
        contentColor: Color = MiuixTheme.colorScheme.onSurface,
        disabledContentColor: Color = MiuixTheme.colorScheme.disabledOnSecondaryVariant,
    ) = ButtonColors(color, disabledColor, contentColor, disabledContentColor)

    @Composable
    fun textButtonColors(
        color: Color = MiuixTheme.colorScheme.secondaryVariant,
        disabledColor: Color = MiuixTheme.colorScheme.disabledSecondaryVariant,
        textColor: Color = MiuixTheme.colorScheme.onSurface,
        disabledTextColor: Color = MiuixTheme.colorScheme.disabledOnSecondaryVariant,
    ) = TextButtonColors(color, disabledColor, textColor, disabledTextColor)

    @Composable
    fun textButtonColorsPrimary() = textButtonColors(
        color = MiuixTheme.colorScheme.primary,
        disabledColor = MiuixTheme.colorScheme.primary.copy(alpha = 0.45f),
        textColor = MiuixTheme.colorScheme.onPrimary,
        disabledTextColor = MiuixTheme.colorScheme.onPrimary.copy(alpha = 0.8f),
    )
}

@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    insideMargin: PaddingValues = ButtonDefaults.InsideMargin,
    content: @Composable RowScope.() -> Unit,
) = M3Button(
    onClick = onClick,
    modifier = modifier,
    enabled = enabled,
    shape = RoundedCornerShape(16.dp),
    colors = M3ButtonDefaults.buttonColors(colors.color, colors.contentColor, colors.disabledColor, colors.disabledContentColor),
    contentPadding = insideMargin,
    content = content,
)

@Composable
fun TextButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: TextButtonColors = ButtonDefaults.textButtonColors(),
    minHeight: Dp = 40.dp,
    insideMargin: PaddingValues = ButtonDefaults.InsideMargin,
) = M3Button(
    onClick = onClick,
    modifier = modifier.defaultMinSize(minHeight = minHeight),
    enabled = enabled,
    shape = RoundedCornerShape(16.dp),
    colors = M3ButtonDefaults.buttonColors(colors.color, colors.textColor, colors.disabledColor, colors.disabledTextColor),
    contentPadding = insideMargin,
) { M3Text(text, maxLines = 1) }

@Composable
fun Card(
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 16.dp,
    insideMargin: PaddingValues = PaddingValues(0.dp),
    onClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The container is white whatever Colors the surrounding MiuixTheme provides, where miuix
    // takes a card's colour from its colour scheme.
    val colors = CardDefaults.cardColors(containerColor = Color.White)
    val inner: @Composable ColumnScope.() -> Unit = { Column(Modifier.padding(insideMargin), content = content) }
    if (onClick == null) {
        M3Card(modifier, RoundedCornerShape(cornerRadius), colors, content = inner)
    } else {
        M3Card(onClick, modifier, shape = RoundedCornerShape(cornerRadius), colors = colors, content = inner)
    }
}

@Composable
fun Icon(
    imageVector: ImageVector,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = LocalContentColor.current,
) = M3Icon(imageVector, contentDescription, modifier, tint)

@Composable
fun IconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable () -> Unit,
) = M3IconButton(onClick = onClick, modifier = modifier, enabled = enabled, content = content)

@Composable
fun Scaffold(
    modifier: Modifier = Modifier,
    topBar: @Composable () -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
    floatingActionButton: @Composable () -> Unit = {},
    content: @Composable (PaddingValues) -> Unit,
) = M3Scaffold(
    modifier = modifier,
    topBar = topBar,
    bottomBar = bottomBar,
    floatingActionButton = floatingActionButton,
    containerColor = MiuixTheme.colorScheme.surface,
    content = content,
)

@Composable
fun SmallTopAppBar(
    title: String,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
) = M3TopAppBar(
    title = { M3Text(title, fontSize = 18.sp, fontWeight = FontWeight.Bold, maxLines = 1) },
    navigationIcon = navigationIcon,
    actions = actions,
    colors = TopAppBarDefaults.topAppBarColors(containerColor = MiuixTheme.colorScheme.surface),
)

/** The collapsing state of a top bar that the app reads and sets, kept by material3's exit-until-collapsed behaviour. */
class ScrollBehavior internal constructor(private val material: TopAppBarScrollBehavior) {
    val state = State()
    val nestedScrollConnection: NestedScrollConnection get() = material.nestedScrollConnection

    inner class State {
        var heightOffset: Float
            get() = material.state.heightOffset
            set(value) { material.state.heightOffset = value }
        var contentOffset: Float
            get() = material.state.contentOffset
            set(value) { material.state.contentOffset = value }
        var heightOffsetLimit: Float
            get() = material.state.heightOffsetLimit
            set(value) { material.state.heightOffsetLimit = value }
        val collapsedFraction: Float get() = material.state.collapsedFraction
    }
}

@Composable
fun MiuixScrollBehavior(): ScrollBehavior {
    val material = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(rememberTopAppBarState())
    return remember(material) { ScrollBehavior(material) }
}

@Composable
fun SmallTitle(text: String) = Text(
    text,
    Modifier.padding(start = 28.dp, end = 28.dp, top = 8.dp, bottom = 4.dp),
    color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
    fontSize = 14.sp,
)

@Composable
fun HorizontalDivider(
    modifier: Modifier = Modifier,
    thickness: Dp = 0.75.dp,
    color: Color = MiuixTheme.colorScheme.dividerLine,
) = M3HorizontalDivider(modifier, thickness, color)

@Composable
fun TextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String = "",
    useLabelAsPlaceholder: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    singleLine: Boolean = false,
) = M3TextField(
    value = value,
    onValueChange = onValueChange,
    modifier = modifier,
    label = if (label.isEmpty() || useLabelAsPlaceholder) null else ({ M3Text(label) }),
    placeholder = if (label.isEmpty() || !useLabelAsPlaceholder) null else ({ M3Text(label) }),
    leadingIcon = leadingIcon,
    trailingIcon = trailingIcon,
    keyboardOptions = keyboardOptions,
    keyboardActions = keyboardActions,
    singleLine = singleLine,
    maxLines = if (singleLine) 1 else maxLines,
    minLines = minLines,
    shape = RoundedCornerShape(16.dp),
    colors = TextFieldDefaults.colors(
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
    ),
)

@Composable
fun Checkbox(state: ToggleableState, onClick: (() -> Unit)?, modifier: Modifier = Modifier) =
    M3TriStateCheckbox(state, onClick, modifier)

@Composable
fun Switch(checked: Boolean, onCheckedChange: ((Boolean) -> Unit)?) = M3Switch(checked, onCheckedChange)

/** A row with a title, a summary, an optional start action and end actions; clickable when onClick is set. */
@Composable
fun BasicComponent(
    title: String? = null,
    summary: String? = null,
    startAction: (@Composable () -> Unit)? = null,
    endActions: @Composable RowScope.() -> Unit = {},
    onClick: (() -> Unit)? = null,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (startAction != null) {
            Box(Modifier.padding(end = 12.dp)) { startAction() }
        }
        Column(Modifier.weight(1f)) {
            if (title != null) Text(title, fontSize = 17.sp, fontWeight = FontWeight.Medium)
            if (summary != null) Text(summary, color = MiuixTheme.colorScheme.onSurfaceVariantSummary, fontSize = 14.sp)
        }
        endActions()
    }
}

@Composable
fun FloatingActionButton(
    onClick: () -> Unit,
    shadowElevation: Dp = 4.dp,
    containerColor: Color = MiuixTheme.colorScheme.primary,
    content: @Composable () -> Unit,
) = M3FloatingActionButton(
    onClick = onClick,
    containerColor = containerColor,
    elevation = FloatingActionButtonDefaults.elevation(shadowElevation),
    content = content,
)

/** Pull to refresh; while refreshing it shows the third of refreshTexts (pull, release, refreshing, done). */
@Composable
fun PullToRefresh(
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    topAppBarScrollBehavior: ScrollBehavior? = null,
    refreshTexts: List<String> = listOf("", "", "", ""),
    content: @Composable () -> Unit,
) = PullToRefreshBox(isRefreshing = isRefreshing, onRefresh = onRefresh, modifier = modifier) {
    content()
    // The pull, release and done texts are never read in this stub, where miuix shows each of the
    // four texts at its own stage of the pull.
    if (isRefreshing) {
        Text(
            refreshTexts[2],
            Modifier.align(Alignment.TopCenter).padding(top = 8.dp),
            color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
            fontSize = 13.sp,
        )
    }
}

/** Where a popup opens beside its anchor. */
object PopupPositionProvider {
    enum class Align { TopStart, TopEnd }
}

@Composable
fun ListPopupColumn(content: @Composable () -> Unit) = Column { content() }

/** One option of a popup list; picking it reports its index. */
@Composable
fun DropdownImpl(
    text: String,
    optionSize: Int,
    isSelected: Boolean,
    index: Int,
    onSelectedIndexChange: (Int) -> Unit,
) = DropdownMenuItem(
    text = {
        M3Text(
            text,
            color = if (isSelected) MiuixTheme.colorScheme.primary else MiuixTheme.colorScheme.onSurface,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
        )
    },
    onClick = { onSelectedIndexChange(index) },
)
