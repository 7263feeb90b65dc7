/*
 * Static form checks backed by the app's string resources and, for uniqueness, by alarm station
 * DAO queries limited to the signed-in account's e-mail. Resources load lazily through text, so a
 * check works even before initialize is called. Several public methods only forward to another
 * check, giving the same result under different names. In the uniqueness checks, a database error
 * is logged and the value is then accepted.
 */
package br.com.brisaro.am.iot.utils;

import android.content.res.Resources;
import android.util.Log;
import android.util.Patterns;

import java.sql.SQLException;
import java.util.List;
import java.util.regex.Pattern;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.DeviceModel;
import br.com.brisaro.am.iot.k.b.CentralValidatorFactory;

/**
 * Checks of the typed form fields. A check returns the message to show, or null when the text
 * is valid; the address checks return {"valid" or the message, "IP" or "DNS"}.
 */
public class InputValidator {
    private static final String TAG = "InputValidator";
    /**
     * First element of an address check's result when the address is accepted.
     */
    private static final String VALID = "valid";
    private static final int MIN_PASSWORD_LENGTH = 6;
    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    /**
     * The lookahead caps the whole name at 253 characters. Each label is 1 to 63 letters, digits
     * or inner hyphens, so a-b.com matches but -ab.com does not.
     */
    private static final Pattern HOST_NAME = Pattern.compile(
            "(?=.{1,253}$)([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*");
    /** Characters an e-mail field may take: letters (accented too), digits and . _ % + - @. */
    private static final Pattern ALLOWED_TEXT = Pattern.compile("[\\p{L}\\p{N}._%+@-]*");

    /**
     * Filled by initialize; null until the first check or an explicit call.
     */
    private static Resources resources;

    private InputValidator() {
    }

    /** Takes the app's texts; the checks call it themselves when needed. */
    public static void initialize() {
        resources = JCAMApplication.getAppContext().getResources();
    }

    public static void init() {
        initialize();
    }

    public static void validate() {
        initialize();
    }

    private static String text(int id) {
        if (resources == null) {
            initialize();
        }
        return resources.getString(id);
    }

    private static String accountEmail() {
        return PreferencesManager.getAccountEmail(JCAMApplication.getAppContext());
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static String getEmailError(String email) {
        // Surrounding spaces are ignored, and null fails.
        if (email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
            return null;
        }
        return text(R.string.validator_invalid_email);
    }

    public static String getPasswordError(String password) {
        // Length is counted without trimming: six characters pass, five fail, and spaces count.
        if (password == null || password.length() < MIN_PASSWORD_LENGTH) {
            return text(R.string.validator_password_size);
        }
        return null;
    }

    public static String validatePassword(String password) {
        return getPasswordError(password);
    }

    public static String getNameError(String name) {
        return isBlank(name) ? text(R.string.validator_empty_field) : null;
    }

    /** The place name must be filled in and not used by another station of the account. */
    public static String validateStationName(String name) {
        // Blank means null, empty or only whitespace.
        if (isBlank(name)) {
            return text(R.string.validator_empty_field);
        }
        try {
            // Looks up this account's stations with the trimmed name; any hit means the name is
            // taken.
            List<AlarmStation> stations = DatabaseHelper.getInstance().getAlarmStationDao()
                    .getByNameAndEmail(name.trim(), accountEmail());
            if (!stations.isEmpty()) {
                return text(R.string.validator_name_in_use);
            }
        } catch (SQLException e) {
            Log.e(TAG, "validateStationName: ", e);
        }
        return null;
    }

    public static String validateLocalName(String name) {
        return validateStationName(name);
    }

    public static String[] validateAddressFormat(String address) {
        // Null is treated as an empty address, which fails both patterns.
        String value = address == null ? "" : address.trim();
        if (IPV4.matcher(value).matches()) {
            return new String[]{VALID, "IP"};
        }
        if (!value.isEmpty() && !value.matches("[\\d.]+") && HOST_NAME.matcher(value).matches()) {
            return new String[]{VALID, "DNS"};
        }
        // On failure the type slot is empty.
        return new String[]{text(R.string.invalid_address), ""};
    }

    public static String[] validateAddress(String address) {
        return validateAddressFormat(address);
    }

    public static String[] validateDvrAddress(String address) {
        return validateAddressFormat(address);
    }

    public static String validatePortNumber(String port) {
        try {
            // Null or non-numeric text throws NumberFormatException and falls through to the
            // error. " 80 " passes after trimming, while 0 and 65536 fail the range.
            int value = Integer.parseInt(port == null ? "" : port.trim());
            if (value >= 1 && value <= 65535) {
                return null;
            }
        } catch (NumberFormatException e) {
            // not a number: invalid
        }
        return text(R.string.invalid_port);
    }

    public static String validatePort(String port) {
        return validatePortNumber(port);
    }

    public static String validatePortValue(String port) {
        return validatePortNumber(port);
    }

    public static String validateDvrPortValue(String port) {
        return validatePortNumber(port);
    }

    /** Another station of the account may not use the same host and port. */
    public static String validateAddressAndPort(String address, String port) {
        // A missing host or port reports no conflict.
        if (address == null || port == null) {
            return null;
        }
        try {
            List<AlarmStation> stations = DatabaseHelper.getInstance().getAlarmStationDao()
                    .getByHostPortAndEmail(address.trim(), port.trim(), accountEmail());
            if (!stations.isEmpty()) {
                return text(R.string.validator_address_in_use);
            }
        } catch (SQLException e) {
            Log.e(TAG, "validateAddressAndPort: ", e);
        }
        return null;
    }

    /** The panel password: digits only, of the length the model takes. */
    public static boolean isValidCode(DeviceModel model, String code) {
        // Non-digit text is rejected before ConnectionHelper checks the code against the model's
        // string form.
        return model != null && code != null && code.matches("\\d+")
                && ConnectionHelper.isValidCode(code, model.toString());
    }

    public static boolean isSerialNumberRegistered(String serialNumber, String email) {
        // Blank serials and database errors both count as not registered.
        if (isBlank(serialNumber)) {
            return false;
        }
        try {
            return !DatabaseHelper.getInstance().getAlarmStationDao()
                    .getBySerialNumberAndEmail(serialNumber.trim(), email).isEmpty();
        } catch (SQLException e) {
            Log.e(TAG, "isSerialNumberRegistered: ", e);
            return false;
        }
    }

    /** The serial must lie in the range of the model named by modelLabel. */
    public static String validateSerialNumber(String serialNumber, String modelLabel) {
        try {
            // Blank input, a serial the model's validator rejects, and an exception from building
            // or running that validator all return the error text.
            if (!isBlank(serialNumber)
                    && CentralValidatorFactory.createValidator(modelLabel).isValid(serialNumber.trim())) {
                return null;
            }
        } catch (Exception e) {
            Log.d(TAG, "validateSerialNumber: " + e.getMessage());
        }
        return text(R.string.validator_invalid_serial_number);
    }

    /** Text typed into a filtered (e-mail) field: letters, digits and . _ % + - @ only. */
    public static boolean isValid(String text) {
        return text == null || ALLOWED_TEXT.matcher(text).matches();
    }
}
