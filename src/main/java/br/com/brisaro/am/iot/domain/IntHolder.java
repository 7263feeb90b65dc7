/*
 * Wraps one int set at construction; same-package code can change the field directly.
 */
package br.com.brisaro.am.iot.domain;

public class IntHolder {
    public IntHolder(int newValue) {
        this.value = newValue;
    }
    int value;

    public int getValue() { return value; }
}
