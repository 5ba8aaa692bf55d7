/*
 * Stand-in for miuix's extended icons (see top.yukonga.miuix.kmp.theme.MiuixTheme): each one is the
 * nearest icon of the served material-icons-core set.
 */
package top.yukonga.miuix.kmp.icon.extended

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Search
import androidx.compose.ui.graphics.vector.ImageVector
import top.yukonga.miuix.kmp.icon.MiuixIcons

val MiuixIcons.Back: ImageVector get() = Icons.AutoMirrored.Filled.ArrowBack
val MiuixIcons.ChevronForward: ImageVector get() = Icons.AutoMirrored.Filled.KeyboardArrowRight
val MiuixIcons.More: ImageVector get() = Icons.Filled.MoreVert
/**
 * More and MoreCircle draw the same glyph here, as do Redo and ChevronForward, where miuix gives
 * each of these icons its own drawing.
 */
val MiuixIcons.MoreCircle: ImageVector get() = Icons.Filled.MoreVert
val MiuixIcons.Undo: ImageVector get() = Icons.AutoMirrored.Filled.KeyboardArrowLeft
val MiuixIcons.Redo: ImageVector get() = Icons.AutoMirrored.Filled.KeyboardArrowRight
val MiuixIcons.Search: ImageVector get() = Icons.Filled.Search
val MiuixIcons.Delete: ImageVector get() = Icons.Filled.Delete
val MiuixIcons.Add: ImageVector get() = Icons.Filled.Add
