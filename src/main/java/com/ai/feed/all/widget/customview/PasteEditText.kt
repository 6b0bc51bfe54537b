/*
 * Strips all whitespace from incoming text and takes over paste, but only while a paste callback
 * is set. onCreateInputConnection wraps the framework connection in PasteInputConnection, whose
 * commitText sends each keyboard commit through the outer view's removeWhitespace, and setText
 * applies the same filter. The single pasteCallback field switches both behaviours: while it is
 * null, text passes through unchanged and the context menu works as usual.
 */
package com.ai.feed.all.widget.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText

open class PasteEditText : AppCompatEditText {

    private var pasteCallback: OnPasteCallback? = null

    fun setOnPasteCallback(callback: OnPasteCallback?) {
        pasteCallback = callback
    }

    /**
     * With a callback set, the pattern matches every whitespace character, so "a b\tc" becomes
     * "abc". Without one, the text is returned unchanged, and null stays null.
     */
    private fun removeWhitespace(text: CharSequence?): CharSequence? {
        var result: CharSequence? = text
        if (pasteCallback != null) {
            return text?.replace("\\s".toRegex(), "")
        }
        return result
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    class PasteInputConnection(
        target: InputConnection?, mutable: Boolean, pasteEditText: PasteEditText
    ) : InputConnectionWrapper(target, mutable) {
        private var pasteEditText: PasteEditText

        override fun commitText(text: CharSequence?, newCursorPosition: Int): Boolean {
            return super.commitText(pasteEditText.removeWhitespace(text), newCursorPosition)
        }

        init {
            this.pasteEditText = pasteEditText
        }
    }

    public override fun onCreateInputConnection(editorInfo: EditorInfo?): InputConnection? {
        val ic: InputConnection? = super.onCreateInputConnection(editorInfo)
        return if (ic != null) PasteInputConnection(ic, true, this) else null
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        var text: CharSequence? = text
        text = removeWhitespace(text)
        super.setText(text, type)
    }

    /**
     * Without a callback the default menu handling runs. With one, paste goes only to the
     * callback, and every id returns true without reaching the superclass.
     */
    override fun onTextContextMenuItem(id: Int): Boolean {
        if (pasteCallback == null) {
            return super.onTextContextMenuItem(id)
        }
        when (id) {
            android.R.id.paste -> pasteCallback!!.onPaste(this)
            else -> {
            }
        }
        return true
    }

    interface OnPasteCallback {
        fun onPaste(editText: View?)
    }
}
