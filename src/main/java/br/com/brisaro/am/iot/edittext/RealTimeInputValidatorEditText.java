/*
 * Adds one boolean flag, anyCharTyped, to AppCompatEditText; callers set and read it through the
 * accessors. The class itself never changes the flag, and the constructors only delegate to the
 * superclass.
 */
package br.com.brisaro.am.iot.edittext;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class RealTimeInputValidatorEditText extends AppCompatEditText {

    private boolean anyCharTyped;

    public RealTimeInputValidatorEditText(Context context) {
        super(context);
    }

    public boolean isAnyCharTyped() {
        return anyCharTyped;
    }

    public void setAnyCharTyped(boolean anyCharTyped) {
        this.anyCharTyped = anyCharTyped;
    }

    public RealTimeInputValidatorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RealTimeInputValidatorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
