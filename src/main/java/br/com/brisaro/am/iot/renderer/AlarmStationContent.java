/*
 * List items expose a name and a type string that picks their renderer.
 */
package br.com.brisaro.am.iot.renderer;

public interface AlarmStationContent {
    String getAlarmStationName();

    String getAlarmStationType();
}
