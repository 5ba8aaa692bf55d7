package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.widget.NestedScrollView

private class DocumentScrollDisposable(
    private val scrollView: NestedScrollView,
) : DisposableEffectResult {
    override fun dispose() {
        // The typed null picks NestedScrollView's overload; a bare null would be ambiguous.
        scrollView.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
    }
}
