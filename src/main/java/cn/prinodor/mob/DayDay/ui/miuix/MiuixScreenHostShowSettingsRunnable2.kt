package cn.prinodor.mob.DayDay.ui.miuix

/**
 * Same adapter shape; the receiver is cast to Runnable on every invoke.
 */
private class MiuixScreenHostShowSettingsRunnable2(
    private val receiver: Any,
) : () -> Unit {
    override fun invoke() {
        (receiver as Runnable).run()
    }
}
