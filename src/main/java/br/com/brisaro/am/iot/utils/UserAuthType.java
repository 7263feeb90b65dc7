/*
 * Declares four constants with no fields or methods.
 */
package br.com.brisaro.am.iot.utils;

public enum UserAuthType {
    ADM_PASSWORD, USER_NAME_AND_PASSWORD, USER_COMPLETE, DELETE_USER
}
