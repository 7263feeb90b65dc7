/*
 * Sealed base type for events that NewAlarmStationViewModel posts through navigationEvent.
 */
package br.com.brisaro.am.iot.src.ui.newalarmstation

sealed class NewAlarmStationEvent
