package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType

private class BackKeyHandler(
    private val onCancel: () -> Unit
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Back is consumed on both key down and key up. onCancel runs only on key up, so one press
        // cancels once.
        if (event.key == Key.Back) {
            if (event.type == KeyEventType.KeyUp) onCancel()
            return true
        }
        return false
    }
}
