/* Stand-in for miuix's overscroll modifier (see top.yukonga.miuix.kmp.theme.MiuixTheme): the list keeps the platform's own overscroll. */
package top.yukonga.miuix.kmp.utils

import androidx.compose.ui.Modifier

fun Modifier.overScrollVertical(): Modifier = this
