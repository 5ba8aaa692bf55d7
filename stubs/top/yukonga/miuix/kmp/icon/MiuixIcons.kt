/* Stand-in for miuix's icon set (see top.yukonga.miuix.kmp.theme.MiuixTheme): the icons are in icon.extended. */
package top.yukonga.miuix.kmp.icon

object MiuixIcons
