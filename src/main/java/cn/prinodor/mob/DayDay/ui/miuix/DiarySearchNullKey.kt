package cn.prinodor.mob.DayDay.ui.miuix

/**
 * Always null. Used as a lazy key, this makes Compose fall back to its index-based default key.
 */
private object DiarySearchNullKey : (Any?) -> Any? {
    override fun invoke(diary: Any?): Any? = null
}
