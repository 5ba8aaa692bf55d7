package cn.prinodor.mob.DayDay.ui.miuix

// Default content type for list items: always null.
object NullItemKey : (Any?) -> Nothing? {
    /**
     * Every item gets the same null, so all items share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
