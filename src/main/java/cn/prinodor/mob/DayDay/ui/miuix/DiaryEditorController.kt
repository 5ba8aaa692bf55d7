/*
 * Keeps an undo and redo history for a native EditText, and shows a time and a character count in
 * a metadata TextView. Before each change, a TextWatcher snapshots the text and selection. When
 * the plain text has really changed, it pushes that snapshot onto the undo stack. Undo and redo
 * move snapshots between the two stacks and write them back through restore, which raises a flag
 * so the watcher records nothing. The editor stays disabled, and edits never set editing, until
 * resetBaseline is called; that call also empties both stacks.
 */
package cn.prinodor.mob.DayDay.ui.miuix

import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.inputmethod.BaseInputConnection
import android.widget.EditText
import android.widget.TextView
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

/** 维护原生编辑器的撤销/重做栈、编辑状态与字数统计。 */
internal class DiaryEditorController(
    private val editor: EditText,
    private val metadata: TextView
) {
    /**
     * Holds a copy of the text plus the selection to put back; both ends are clamped to the text
     * length when restored.
     */
    private data class Revision(val text: SpannedString, val start: Int, val end: Int)
    private var restoring = false
    private var before: Revision? = null
    private val undoStack = ArrayDeque<Revision>()
    private val redoStack = ArrayDeque<Revision>()
    private var editTime = System.currentTimeMillis()

    var canUndo by mutableStateOf(false); private set
    var canRedo by mutableStateOf(false); private set
    var ready by mutableStateOf(false); private set
    var editing by mutableStateOf(false); private set
    var busy by mutableStateOf(false)

    private val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            if (!restoring) before = snapshot()
        }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable?) {
            if (!restoring) {
                val old = before
                // Comparing plain strings means a change to spans alone, with the same characters,
                // adds no undo step.
                if (old != null && old.text.toString() != s.toString()) {
                    if (ready) editing = true
                    // Any new edit discards every redo step.
                    undoStack.addLast(old); trim(undoStack); redoStack.clear()
                }
                before = null
            }
            updateState()
        }
    }

    init {
        editor.isEnabled = false
        editor.addTextChangedListener(watcher)
        val slop = ViewConfiguration.get(editor.context).scaledTouchSlop
        var downX = 0f
        var downY = 0f
        var moved = false
        editor.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                    moved = false
                }
                MotionEvent.ACTION_MOVE -> {
                    // Movement past the system touch slop on either axis marks the gesture as a
                    // drag, so lifting the finger does not enter editing.
                    if (abs(event.x - downX) > slop || abs(event.y - downY) > slop) moved = true
                }
                MotionEvent.ACTION_UP -> {
                    // 点击（而不是拖动）时进入编辑模式。
                    if (!moved && ready && !busy) editing = true
                }
            }
            // Returning false leaves the event to the EditText, so it still handles the touch
            // itself.
            false
        }
        updateState()
    }

    fun resetBaseline(savedTime: Long) {
        // Must be called before edits count: it enables the editor, sets the time shown in the
        // metadata and starts history afresh from the current text.
        ready = true; editor.isEnabled = true; editTime = savedTime
        undoStack.clear(); redoStack.clear(); before = null; editing = false; updateState()
    }

    fun undo() {
        if (undoStack.isEmpty()) return
        // The current state goes to redo before the older one is restored, so a redo returns
        // exactly here.
        redoStack.addLast(snapshot())
        restore(undoStack.removeLast())
    }

    fun redo() {
        if (redoStack.isEmpty()) return
        undoStack.addLast(snapshot())
        trim(undoStack)
        restore(redoStack.removeLast())
    }

    private fun snapshot(): Revision {
        val start = editor.selectionStart.coerceAtLeast(0)
        val end = editor.selectionEnd.coerceAtLeast(0)
        // 复制成不会被后续编辑修改的快照。
        return Revision(SpannedString(editor.text), start, end)
    }

    private fun restore(revision: Revision) {
        restoring = true
        try {
            editor.clearComposingText()
            val text = SpannableStringBuilder(revision.text)
            // 恢复前移除输入法留下的组合（composing）标记。
            BaseInputConnection.removeComposingSpans(text)
            editor.setText(text)
            editor.setSelection(
                revision.start.coerceIn(0, text.length),
                revision.end.coerceIn(0, text.length)
            )
        } finally {
            // Resetting the flag in finally keeps recording from staying off if setText throws.
            restoring = false; updateState()
        }
    }

    private fun trim(stack: ArrayDeque<Revision>) {
        var bytes = stack.sumOf { it.text.length.toLong() }
        // Drops the oldest entries while there are more than 100 or their total length passes
        // 1,000,000 chars, but keeps at least one. For example, 101 entries of 10 chars lose only
        // the first, and a single 2,000,000-char entry stays.
        while (stack.size > 1 && (stack.size > 100 || bytes > 1_000_000L)) {
            bytes -= stack.removeFirst().text.length
        }
    }

    private fun updateState() {
        canUndo = undoStack.isNotEmpty(); canRedo = redoStack.isNotEmpty()
        val text = editor.text.toString()
        var count = 0
        var index = 0
        // Counts code points, not chars, and skips whitespace, space characters and two further
        // code points. For example, "a 😀 b" gives 3, because the emoji's two chars form one code
        // point.
        while (index < text.length) {
            val codePoint = text.codePointAt(index)
            if (!Character.isWhitespace(codePoint) && !Character.isSpaceChar(codePoint) &&
                codePoint != 0x200B && codePoint != 0xFFFC
            ) count++
            index += Character.charCount(codePoint)
        }
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(editTime))
        metadata.text = "$time ｜ ${count}字"
    }

    fun dispose() {
        editor.removeTextChangedListener(watcher)
        editor.setOnTouchListener(null)
    }
}
