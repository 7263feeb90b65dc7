/*
 * Builds Android InputFilter sets for EditText fields: length caps, whitespace removal or
 * rejection, character whitelisting, validation and range patterns, plus a pass-through filter
 * that re-applies the field's current error. Filters in one array run in order, each seeing the
 * previous one's output, and setFilters replaces whatever filters the field had before.
 */
package br.com.brisaro.am.iot.utils;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.EditText;

import br.com.brisaro.am.iot.filter.RangeInputFilter;

public class InputFilters {

  public static void addTextFilters(EditText et) {
    // Caps input at 128 characters after the error pass-through filter.
    et.setFilters(new InputFilter[]{
        createErrorClearingFilter(et),
        new InputFilter.LengthFilter(128)
    });
  }

  public static void addLengthLimitedFilters(EditText et) {
    // Whitespace is stripped before the 50-character cap, so removed spaces do not count toward
    // it.
    et.setFilters(new InputFilter[]{createErrorClearingFilter(et),
        createStripWhitespaceFilter(),
        new InputFilter.LengthFilter(50)
    });
  }

  public static InputFilter createErrorClearingFilter(final EditText et) {
    return new InputFilter() {
      @Override
      public CharSequence filter(final CharSequence source, final int start, final int end,
          final Spanned dest, final int dstart, final int dend) {
        // Reads and sets again the field's current error, so a null error stays cleared and an
        // existing one is applied anew; the typed text passes through unchanged.
        final CharSequence error = et.getError();
        et.setError(error);
        return source;
      }
    };
  }

  public static void stripWhitespace(final EditText editText) {
    // Replaces every filter on the field with this single one, dropping any length cap; pasting "a
    // b\tc" inserts "abc".
    editText.setFilters(new InputFilter[]{new InputFilter() {
      @Override
      public CharSequence filter(final CharSequence source, int start, final int end,
          Spanned dest, final int dstart, final int dend) {
        String filtered = "";
        while (start < end) {
          final char c = source.charAt(start);
          if (!Character.isWhitespace(c)) {
            filtered += c;
          }
          start++;
        }
        final CharSequence error = editText.getError();
        editText.setError(error);
        return filtered;
      }
    }});
  }

  public static InputFilter createStripWhitespaceErrorFilter(final EditText et) {
    return new InputFilter() {
      @Override
      public CharSequence filter(final CharSequence source, int start, final int end,
          Spanned dest, final int dstart, final int dend) {
        // Same stripping as stripWhitespace, but returned for the caller to combine with other
        // filters instead of installed.
        String filtered = "";
        while (start < end) {
          final char c = source.charAt(start);
          if (!Character.isWhitespace(c)) {
            filtered += c;
          }
          start++;
        }
        final CharSequence error = et.getError();
        et.setError(error);
        return filtered;
      }
    };
  }

  public static InputFilter createStripWhitespaceFilter() {
    return new InputFilter() {
      @Override
      public CharSequence filter(final CharSequence source, int start, final int end,
          Spanned dest, final int dstart, final int dend) {
        String filtered = "";
        while (start < end) {
          final char c = source.charAt(start);
          if (!Character.isWhitespace(c)) {
            filtered += c;
          }
          start++;
        }
        return filtered;
      }
    };
  }

  public static InputFilter createValidatorFilter() {
    return new InputFilter() {
      @Override
      public CharSequence filter(final CharSequence source, final int start, final int end,
          final Spanned dest, final int dstart, final int dend) {
        // Only the inserted text, not the resulting field content, is checked; a rejected chunk is
        // replaced by nothing.
        final String filter = source.toString();
        if (InputValidator.isValid(filter)) {
          return source;
        }
        return "";
      }
    };
  }

  public static InputFilter createNoWhitespaceFilter() {
    return new InputFilter() {
      @Override
      public CharSequence filter(final CharSequence source, int start, final int end,
          final Spanned dest, final int dstart, final int dend) {
        while (start < end) {
          final char c = source.charAt(start);
          // One whitespace character rejects the whole insertion; null keeps the source as typed.
          if (Character.isWhitespace(c)) {
            return "";
          }
          start++;
        }
        return null;
      }
    };
  }

  public static InputFilter[] createPatternFilters(final EditText et,
      final String beginPattern, final String endPattern, final int amount) {
    // The RangeInputFilter gets the EditText here, unlike createPatternFiltersNoError, and the
    // LengthFilter caps input at amount characters.
    return new InputFilter[]{new RangeInputFilter(beginPattern, endPattern, et),
        new InputFilter.LengthFilter(amount)
    };
  }

  public static InputFilter createSafeCharsFilter() {

    return new InputFilter() {

      public CharSequence filter(final CharSequence source, int start, final int end,
          final Spanned dest, final int dstart, final int dend) {

        final String safeChars = "abcdefghijklmnopqrstuvwxyz-_.:"
            + "0123456789";

        // A SpannableStringBuilder source is edited in place, deleting from the end so earlier
        // indices stay valid; other sources are rejected whole if any character falls outside the
        // lowercase, digit and -_.: set.
        if (source instanceof SpannableStringBuilder) {
          final SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder) source;
          for (int i = end - 1; i >= start; i--) {
            if (!safeChars.contains("" + source.charAt(i))) {
              sourceAsSpannableBuilder.delete(i, i + 1);
            }
          }
          return source;
        } else {
          for (int i = start; i < end; i++) {
            if (!safeChars.contains("" + source.charAt(i))) {
              return "";
            }
          }
          return null;
        }
      }
    };
  }

  public static InputFilter[] createPatternFiltersNoError(final String beginPattern,
      final String endPattern, final int amount) {
    return new InputFilter[]{new RangeInputFilter(beginPattern, endPattern),
        new InputFilter.LengthFilter(amount)
    };
  }
}
