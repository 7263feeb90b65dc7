/*
 * Empty marker interface: it declares no methods or constants.
 */
package br.com.brisaro.am.iot.communication;

public interface FunctionalityMarker {

}
