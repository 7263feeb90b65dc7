/*
 * Empty generic marker interface with one type parameter and no methods.
 */
package br.com.brisaro.am.iot.communication;

public interface TypedMarker<ParameterType> {

}
