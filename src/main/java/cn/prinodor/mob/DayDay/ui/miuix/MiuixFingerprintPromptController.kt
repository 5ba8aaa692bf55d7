/*
 * Holds a visible flag for a fingerprint prompt, read and written under the instance lock, and
 * reports changes to at most one attached listener. show and dismiss both go through
 * updateVisible.
 */
package cn.prinodor.mob.DayDay.ui.miuix

/** 跟踪指纹提示框是否可见，并在可见性变化时通知监听者。 */
internal class MiuixFingerprintPromptController {
    private var listener: ((Boolean) -> Unit)? = null

    @Volatile
    private var visible: Boolean = false

    val isVisible: Boolean
        @Synchronized get() = visible

    @Synchronized
    fun attach(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

    @Synchronized
    fun detach() {
        listener = null
    }

    fun show() = updateVisible(true)

    fun dismiss() = updateVisible(false)

    @Synchronized
    private fun updateVisible(nextVisible: Boolean) {
        // Repeated show or dismiss calls do nothing, so the listener sees only real transitions.
        if (visible == nextVisible) return
        visible = nextVisible
        listener?.invoke(nextVisible)
    }
}
