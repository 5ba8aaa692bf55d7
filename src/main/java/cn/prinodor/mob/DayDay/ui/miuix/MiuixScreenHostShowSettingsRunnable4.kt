package cn.prinodor.mob.DayDay.ui.miuix

/**
 * Adapts a Runnable to a lambda; the cast is checked on each call.
 */
private class MiuixScreenHostShowSettingsRunnable4(
    private val receiver: Any,
) : () -> Unit {
    override fun invoke() {
        (receiver as Runnable).run()
    }
}
