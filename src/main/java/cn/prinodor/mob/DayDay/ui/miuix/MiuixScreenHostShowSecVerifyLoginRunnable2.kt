package cn.prinodor.mob.DayDay.ui.miuix

/**
 * Adapts a Runnable to a lambda; the cast is deferred until invoke runs.
 */
private class MiuixScreenHostShowSecVerifyLoginRunnable2(
    private val receiver: Any,
) : () -> Unit {
    override fun invoke() {
        (receiver as Runnable).run()
    }
}
