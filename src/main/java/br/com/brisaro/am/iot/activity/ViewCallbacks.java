package br.com.brisaro.am.iot.activity;

/**
 * Four no-argument hooks for a view: views ready, data changed, alarm station connected, and
 * cleared.
 */
public interface ViewCallbacks {
    void onViewsReady();

    void onDataChanged();

    void onAlarmStationConnected();

    void onClear();
}
