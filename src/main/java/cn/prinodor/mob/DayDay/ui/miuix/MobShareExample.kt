package cn.prinodor.mob.DayDay.ui.miuix

/**
 * Declaration order is the order that entries and values() return.
 */
private enum class MobShareExample(
    val label: String,
    val summary: String,
) {
    Text(
        label = "纯文字",
        summary = "仅发送一段测试文本",
    ),
    Image(
        label = "纯图",
        summary = "发送 DayDay 应用图标",
    ),
    WebPage(
        label = "网页卡片",
        summary = "发送标题、摘要与网页链接",
    ),
}
