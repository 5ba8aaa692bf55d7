package cn.prinodor.mob.DayDay.ui.miuix

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

object MiuixScreenHost {
    private class PushStatusAction(
        private val activity: ComponentActivity
    ) : () -> Unit {
        /**
         * Back finishes the whole activity rather than popping a screen.
         */
        override operator fun invoke() {
            activity.finish()
        }
    }

    @Composable
    private fun pushStatusContent(activity: ComponentActivity) {
        DayDayMiuixTheme {
            // Keyed on the activity, so recompositions reuse one callback instance and MiuixPage
            // receives a stable onBack; a new one is built only when the activity changes.
            val onBack = remember(activity) {
                PushStatusAction(activity)
            }
            MiuixPage(
                "DayDay",
                onBack
            ) { _, _ ->
            }
        }
    }

    /**
     * Writing snapshot state recomposes every reader of it.
     */
    private fun setComplaintSuggestionsText(state: MutableState<String>, value: String) {
        state.value = value
    }

    private fun setSettingsIndex(state: MutableIntState, value: Int) {
        state.intValue = value
    }

    private fun setDeleteAccountDialogIndex(state: MutableIntState, value: Int) {
        state.intValue = value
    }

    private fun setAccountBindingFirst(state: MutableState<String>, value: String) {
        state.value = value
    }

    private fun setAccountBindingSecond(state: MutableState<String>, value: String) {
        state.value = value
    }

    private fun setAccountBindingIndex(state: MutableIntState, value: Int) {
        state.intValue = value
    }

    private fun setLoginFirst(state: MutableState<String>, value: String) {
        state.value = value
    }

    private fun setLoginSecond(state: MutableState<String>, value: String) {
        state.value = value
    }

    /**
     * Passing null clears the stored action.
     */
    private fun setLoginAction(state: MutableState<(() -> Unit)?>, value: (() -> Unit)?) {
        state.value = value
    }

    private fun setLoginIndex(state: MutableIntState, value: Int) {
        state.intValue = value
    }
}
