/*
 * Declares two constants, LOW and LOW_NEW_PLACE, with no fields or methods.
 */
package br.com.brisaro.am.iot.utils;

public enum LoginAlertLevel {
    LOW, LOW_NEW_PLACE
}
