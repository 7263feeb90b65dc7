package br.com.brisaro.am.iot.activity;

/**
 * Told when the data it shows has been saved and must be reloaded.
 */
public interface Refreshable {
    void refresh();
}
