/*
 * Two address kinds, DNS and IP; the short passed in is not stored.
 */
package br.com.brisaro.am.iot.domain;

public enum AddressType {
    DNS((short)0),
    IP((short)1);

    AddressType(short val){}
}
