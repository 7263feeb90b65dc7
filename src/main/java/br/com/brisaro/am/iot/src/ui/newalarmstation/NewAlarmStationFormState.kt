/*
 * Holds one validation result: optional string resource ids for failed fields and a flag for
 * all-valid input.
 */
package br.com.brisaro.am.iot.src.ui.newalarmstation

data class NewAlarmStationFormState(
    val placeNameError: Int? = null,
    val addressError: Int? = null,
    val portError: Int? = null,
    val passwordError: Int? = null,
    val isDataValid: Boolean = false
)
