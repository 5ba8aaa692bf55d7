package cn.prinodor.mob.DayDay.ui.miuix

/**
 * Adapts a Java Runnable to a Kotlin () -> Unit function type.
 */
private class LoginRunnableReference(
    private val runnable: Runnable,
) : () -> Unit {
    override fun invoke() {
        runnable.run()
    }
}
