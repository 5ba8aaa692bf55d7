/*
 * Calling this no-argument function reports its fixed MobShareTarget to onTargetSelected.
 */
package cn.prinodor.mob.DayDay.ui.miuix

internal class ShareTargetSelection(
    private val onTargetSelected: (MobShareTarget) -> Unit,
    private val target: MobShareTarget,
) : () -> Unit {
    override fun invoke() {
        onTargetSelected(target)
    }
}
