/*
 * Registers a TextWatcher on an EditText that passes the whole text, as a String, to a callback
 * after each edit; the before and during callbacks do nothing.
 */
package br.com.brisaro.am.iot.src.ui.newalarmstation

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            afterTextChanged.invoke(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

    })
}
