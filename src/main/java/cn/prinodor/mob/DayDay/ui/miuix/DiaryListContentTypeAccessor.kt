package cn.prinodor.mob.DayDay.ui.miuix

private class DiaryListContentTypeAccessor(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Looks up the item's content type by index. index must lie within items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
