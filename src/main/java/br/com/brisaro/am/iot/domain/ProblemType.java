/*
 * Lists the problem kinds the panel can report, each tied to a text taken once from the app's
 * string resources and exposed through getDescription. Problem stores one of these constants as
 * its code. Every text is resolved when the enum is first loaded, so the application context must
 * already be available at that moment. That puts an ordering requirement on any code that touches
 * ProblemType during startup.
 */
package br.com.brisaro.am.iot.domain;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.utils.JCAMApplication;

/**
 * Every description is looked up through JCAMApplication.getAppContext().getString when this enum class is
 * first initialized. If that lookup throws, the whole enum becomes unusable: the first use gets
 * ExceptionInInitializerError and later uses get NoClassDefFoundError. Reordering the constants
 * changes ordinal().
 */
public enum ProblemType {
    /**
     * Each getString call needs getAppContext() to return a non-null Context, or a
     * NullPointerException is raised inside class initialization.
     */
    AC(JCAMApplication.getAppContext().getString(R.string.ac_network_problem)),
    BATTERY(JCAMApplication.getAppContext().getString(R.string.battery_problem)),
    BUZZER(JCAMApplication.getAppContext().getString(R.string.sirens_problem)),
    KEYBOARD(JCAMApplication.getAppContext().getString(R.string.keyboard_problem)),
    SENSORS(JCAMApplication.getAppContext().getString(R.string.sensor_problem)),
    TELEPHONE_LINE(JCAMApplication.getAppContext().getString(R.string.telephone_line_problem)),
    GPRS(JCAMApplication.getAppContext().getString(R.string.gprs_problem)),
    ETHERNET(JCAMApplication.getAppContext().getString(R.string.ethernet_problem)),
    AUXILIARY_OUTPUT(JCAMApplication.getAppContext().getString(R.string.output_aux_problem)),
    SMS(JCAMApplication.getAppContext().getString(R.string.sms_problem)),
    CELLPHONE_MODULE(JCAMApplication.getAppContext().getString(R.string.cell_module_problem)),
    BATTERY_REMOTE_CONTROL(JCAMApplication.getAppContext().getString(R.string.wireless_device_battery_problem)),
    MONITORING_WIRELESS_SENSOR(JCAMApplication.getAppContext().getString(R.string.wireless_sensor_problem)),
    TAMPER(JCAMApplication.getAppContext().getString(R.string.tamper_problem)),
    DHCP(JCAMApplication.getAppContext().getString(R.string.dhcp_problem)),
    ETHERNET_CABLE(JCAMApplication.getAppContext().getString(R.string.network_cable_problem)),
    ZONE_SHORT_CIRCUIT(JCAMApplication.getAppContext().getString(R.string.zone_short_problem)),
    EMAIL(JCAMApplication.getAppContext().getString(R.string.email_problem)),
    DDNS(JCAMApplication.getAppContext().getString(R.string.ddns_problem)),
    NOTIFICATION(JCAMApplication.getAppContext().getString(R.string.notification_problem)),
    ETHERNET_MODULE(JCAMApplication.getAppContext().getString(R.string.ethernet_module_problem)),
    SIGNAL_LEVEL(JCAMApplication.getAppContext().getString(R.string.signal_or_carrier_problem)),
    MOBILE_PHONE_CHIP(JCAMApplication.getAppContext().getString(R.string.cell_chip_problem)),
    IP_CONFLICT(JCAMApplication.getAppContext().getString(R.string.ip_conflict)),
    SSID_NOT_FOUND(JCAMApplication.getAppContext().getString(R.string.ssid_not_found)),
    NOT_FOUND_AUTHENTICATION_WI_FI(JCAMApplication.getAppContext().getString(R.string.wifi_authentication_not_found)),
    PASSWORD_INVALIDATES(JCAMApplication.getAppContext().getString(R.string.invalid_wifi_password)),
    AC_TEC(JCAMApplication.getAppContext().getString(R.string.ac_fault_on_theKeyboard)),
    SERVER_DNS(JCAMApplication.getAppContext().getString(R.string.dns_server_problem)),
    DESTINATION_IP_1(JCAMApplication.getAppContext().getString(R.string.problem_ip_destination_1)),
    DESTINATION_IP_2(JCAMApplication.getAppContext().getString(R.string.problem_ip_destination_2)),
    BAT_SHORT_CIRCUIT__OR_REVERSED(JCAMApplication.getAppContext().getString(R.string.shorted_or_reversed_battery)),
    BUS(JCAMApplication.getAppContext().getString(R.string.bus)),
    BUZZER_BUS(JCAMApplication.getAppContext().getString(R.string.buzzer_bus)),
    PROB_WIRELESS_SENSOR_LOW_BATTERY(JCAMApplication.getAppContext().getString(R.string.prob_wireless_sensor_low_battery)),
    PROB_SIREN_OUTPUT_SHORT_CIRCUIT(JCAMApplication.getAppContext().getString(R.string.prob_siren_output_short_circuit)),
    PROB_REMOTE_CONTROL_LOW_BATTERY(JCAMApplication.getAppContext().getString(R.string.prob_remote_control_low_battery)),
    BUS_SENSOR(JCAMApplication.getAppContext().getString(R.string.prob_bus_sensor_supervision)),
    SUPERVISION_BUS_SENSOR(JCAMApplication.getAppContext().getString(R.string.prob_bus_sensor)),
    SUPERVISION_BUS_SIREN(JCAMApplication.getAppContext().getString(R.string.prob_bus_siren_supervision)),
    SUPERVISION_BUS_SENSOR_TAMPER(JCAMApplication.getAppContext().getString(R.string.prob_tamper_bus_sensor)),
    PROB_BUS_OUTPUT_SHORT_CIRCUIT(JCAMApplication.getAppContext().getString(R.string.prob_bus_output_short_circuit)),
    /**
     * New constants go before this semicolon, and adding them at the end keeps the existing
     * ordinal() values unchanged.
     */
    SUPERVISION_PGM(JCAMApplication.getAppContext().getString(R.string.prob_pgm_supervision));
    /**
     * Holds the string resolved at load and is never refreshed, so a locale change made after the
     * enum is loaded keeps the earlier language for the life of the process.
     */
    private String description;

    /**
     * Receives the already resolved text; the resource id itself is not kept, so the text cannot
     * be looked up again later.
     */
    ProblemType(String description) {
        this.description = description;
    }

    /**
     * Returns the cached text, with no resource lookup per call.
     */
    public String getDescription() {
        return description;
    }
}
