package br.com.brisaro.am.iot.activity;

/**
 * This interface acts like a marker for the presenters of the local screens.
 */
public interface ActivityMarker {
}
