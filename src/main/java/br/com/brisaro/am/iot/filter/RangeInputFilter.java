package br.com.brisaro.am.iot.filter;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.widget.EditText;

/**
 * Accepts an edit only while the resulting number lies within the two bounds, or while digits
 * typed after it can still bring it there. The bounds may be given in either order.
 */
public class RangeInputFilter implements InputFilter
{

    private int minValue, maxValue;
    private EditText editText;
    private static final String TAG = RangeInputFilter.class.getCanonicalName();

    public RangeInputFilter(String minValue, String maxValue, EditText editText)
    {

        // Throws NumberFormatException on non-numeric bounds.
        this.minValue = Integer.parseInt(minValue);
        this.maxValue = Integer.parseInt(maxValue);
        this.editText = editText;

    }

    public RangeInputFilter(String minValue, String maxValue)
    {

        this.minValue = Integer.parseInt(minValue);
        this.maxValue = Integer.parseInt(maxValue);

    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        try
        {
            // The candidate is the old text with the replaced range swapped for the new characters,
            // so "12" plus "3" at the end is checked as 123.
            int input = Integer.parseInt(dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString());
            if (inRange(minValue, maxValue, input) || startsValueInRange(minValue, maxValue, input))
            {

                return null;
            }
            else
            {

                // Out-of-range input is only accepted while the field already shows an error
                String errorMessage = editText.getError().toString();
                editText.setError(errorMessage);
                return null;
            }
        }
        catch (NumberFormatException nfe)
        {

            // Non-digit, empty or int-overflowing text ends up here and is rejected by the final
            // return.
            Log.e(TAG, "filter: ", nfe);
        }
        catch (Exception e)
        {

            // A null editText or no current error makes the out-of-range branch throw, and the
            // edit is rejected.
            return "";
        }

        return "";

    }

    private boolean inRange(int minValue, int maxValue, int value)
    {

        // Both ends are inclusive. With equal bounds only that exact value passes.
        return maxValue > minValue ? (value >= minValue && value <= maxValue) : (value >= maxValue && value <= minValue);
    }

    private boolean startsValueInRange(int minValue, int maxValue, int value)
    {

        // A positive value below the range is the start of a value in range when some number of
        // further digits lands it there, so 1 passes on the way to 150 in 100..999.
        long low = value, high = value;
        while (value > 0 && low <= Math.max(minValue, maxValue))
        {
            low = low * 10;
            high = high * 10 + 9;
            if (high >= Math.min(minValue, maxValue) && low <= Math.max(minValue, maxValue))
            {
                return true;
            }
        }
        return false;
    }
}
