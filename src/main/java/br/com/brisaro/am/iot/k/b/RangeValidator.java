/*
 * Contract shared by the per-model serial checks: isValid reports whether a serial string passes
 * that model's range test.
 */
package br.com.brisaro.am.iot.k.b;

public interface RangeValidator {
    boolean isValid(String serial);
}
