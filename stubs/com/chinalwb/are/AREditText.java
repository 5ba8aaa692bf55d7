/*
 * Stand-in for the rich-text editor view that the diary editor's layout names (chinalwb's ARE,
 * which no registry serves): an EditText that reads and writes its text as HTML with
 * android.text.Html.
 */
package com.chinalwb.are;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class AREditText extends AppCompatEditText {
    public AREditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void fromHtml(String html) {
        setText(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
    }

    /** The text as HTML, or "" when there is none. */
    public String getHtml() {
        return getText() == null || getText().length() == 0 ? "" : Html.toHtml(getText(), Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
    }
}
