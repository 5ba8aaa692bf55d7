/*
 * Stand-in for the miuix Compose UI library (top.yukonga.miuix.kmp), which no registry serves:
 * the theme members the app's screens call. The colours are handed to material3 too, which draws
 * the stand-in components.
 */
package top.yukonga.miuix.kmp.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

class Colors(
    val primary: Color,
    val onPrimary: Color,
    val error: Color,
    val surface: Color,
    val onSurface: Color,
    val onSurfaceVariantSummary: Color,
    val onSurfaceVariantActions: Color,
    val dividerLine: Color,
    val tertiaryContainer: Color,
    val secondaryVariant: Color,
    val disabledSecondaryVariant: Color,
    val disabledOnSecondaryVariant: Color,
)

fun lightColorScheme(): Colors = Colors(
    primary = Color(0xFF3482FF),
    onPrimary = Color.White,
    error = Color(0xFFE94634),
    surface = Color(0xFFF7F7F7),
    onSurface = Color.Black,
    onSurfaceVariantSummary = Color(0xFF8C93B0),
    onSurfaceVariantActions = Color(0xFFA5A5A5),
    dividerLine = Color(0xFFE0E0E0),
    tertiaryContainer = Color(0xFFE3EEFF),
    secondaryVariant = Color(0xFFE6E6E6),
    disabledSecondaryVariant = Color(0xFFF2F2F2),
    disabledOnSecondaryVariant = Color(0xFFB0B0B0),
)

private val LocalColors = staticCompositionLocalOf { lightColorScheme() }

object MiuixTheme {
    val colorScheme: Colors
        @Composable get() = LocalColors.current
}

@Composable
fun MiuixTheme(colors: Colors = lightColorScheme(), content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalColors provides colors) {
        MaterialTheme(
            colorScheme = androidx.compose.material3.lightColorScheme(
                primary = colors.primary,
                onPrimary = colors.onPrimary,
                error = colors.error,
                surface = colors.surface,
                onSurface = colors.onSurface,
                background = colors.surface,
                surfaceContainerHighest = Color.White,
                outlineVariant = colors.dividerLine,
            ),
            content = content,
        )
    }
}
