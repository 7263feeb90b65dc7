package ObnoRix.Base;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * String helpers with Pascal conventions: positions are 1-based, 0 means "not found".
 */
public final class SBStrUtils {
    public static final String EmptyString = "";
    private static TElStringConverter G_StringConverter;

    public static void setGlobalStringConverter(TElUnicodeConverter converter) {
        G_StringConverter = converter;
    }

    public static boolean stringIsEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean stringEquals(String a, String b) {
        return stringEquals(a, b, false);
    }

    public static boolean stringEquals(String a, String b, boolean ignoreCase) {
        if (a == null)
            a = "";
        if (b == null)
            b = "";
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    /** Compares count characters of a from the 1-based aPos with b from the 1-based bPos. */
    public static boolean stringEquals(String a, int aPos, String b, int bPos, int count) {
        if (a == null || b == null || aPos < 1 || bPos < 1)
            return false;
        return a.regionMatches(true, aPos - 1, b, bPos - 1, count);
    }

    public static boolean stringStartsWith(String s, String prefix) {
        return s != null && s.startsWith(prefix);
    }

    public static boolean stringEndsWith(String s, String suffix, boolean ignoreCase) {
        if (s == null || suffix == null || suffix.length() > s.length())
            return false;
        return s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
    }

    /** 1-based position of c in s, 0 when absent. */
    public static int stringIndexOf(String s, char c) {
        return s == null ? 0 : s.indexOf(c) + 1;
    }

    /** Pascal Copy: count characters from the 1-based start, clipped to the string. */
    public static String stringSubstring(String s, int start, int count) {
        if (s == null)
            return "";
        int from = Math.max(start, 1) - 1;
        if (from >= s.length() || count <= 0)
            return "";
        return s.substring(from, Math.min(s.length(), from + count));
    }

    /** From the 1-based start to the end. */
    public static String stringSubstring(String s, int start) {
        return stringSubstring(s, start, Integer.MAX_VALUE);
    }

    public static String stringTrim(String s) {
        return s == null ? "" : s.trim();
    }

    public static String stringToUpper(String s) {
        return s == null ? "" : s.toUpperCase(Locale.ROOT);
    }

    public static String stringToLower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    public static String[] stringSplit(String s, char separator, boolean removeEmptyEntries) {
        java.util.ArrayList<String> parts = new java.util.ArrayList<String>();
        int from = 0;
        for (int i = 0; i <= s.length(); i++) {
            if (i == s.length() || s.charAt(i) == separator) {
                String part = s.substring(from, i);
                if (!removeEmptyEntries || part.length() != 0)
                    parts.add(part);
                from = i + 1;
            }
        }
        return parts.toArray(new String[0]);
    }

    public static String intToStr(int value) {
        return Integer.toString(value);
    }

    public static String intToStr(long value) {
        return Long.toString(value);
    }

    public static boolean tryStrToInt(String s, int[] value) {
        try {
            value[0] = Integer.parseInt(s.trim());
            return true;
        } catch (RuntimeException e) {
            value[0] = 0;
            return false;
        }
    }

    /** Pascal Format: %s, %d, %x and %% (with optional width); other text is copied. */
    public static String format(String fmt, Object[] args) {
        return String.format(Locale.ROOT, fmt.replace("%x", "%X"), args);
    }

    public static byte[] copy(byte[] source, int offset, int count) {
        return sbCopy(source, offset, count);
    }

    /** Copies count bytes from the 0-based offset, clipped to the array. */
    public static byte[] sbCopy(byte[] source, int offset, int count) {
        if (source == null || offset >= source.length || count <= 0)
            return new byte[0];
        int n = Math.min(count, source.length - Math.max(offset, 0));
        byte[] result = new byte[n];
        System.arraycopy(source, Math.max(offset, 0), result, 0, n);
        return result;
    }

    public static byte[] strToUTF8(String s) {
        if (G_StringConverter != null)
            return G_StringConverter.strToUtf8(s);
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    public static String utf8ToStr(byte[] b) {
        if (G_StringConverter != null)
            return G_StringConverter.utf8ToStr(b);
        return b == null ? "" : new String(b, StandardCharsets.UTF_8);
    }

    /** Dotted form of an OID given as DER content bytes. */
    public static String oidToStr(byte[] oid) {
        if (oid == null || oid.length == 0)
            return "";
        StringBuilder sb = new StringBuilder();
        long value = 0;
        boolean first = true;
        for (byte b : oid) {
            value = (value << 7) | (b & 0x7F);
            if ((b & 0x80) != 0)
                continue;
            if (first) {
                int top = value < 40 ? 0 : value < 80 ? 1 : 2;
                sb.append(top).append('.').append(value - 40L * top);
                first = false;
            } else {
                sb.append('.').append(value);
            }
            value = 0;
        }
        return sb.toString();
    }

    /** True when host matches the certificate name, where a leading "*." matches one label. */
    public static boolean domainNameMatchesCertSN(String host, String certName) {
        if (stringIsEmpty(host) || stringIsEmpty(certName))
            return false;
        if (host.equalsIgnoreCase(certName))
            return true;
        if (certName.startsWith("*.")) {
            int dot = host.indexOf('.');
            return dot > 0 && host.substring(dot).equalsIgnoreCase(certName.substring(1));
        }
        return false;
    }

    /** Splits scheme://user:password@host:port/path?query#fragment. */
    public static void parseURL(String url, boolean singleNameIsPage, String[] scheme, String[] user, String[] password,
                                String[] host, short[] port, String[] path, String[] query, String[] fragment) {
        scheme[0] = user[0] = password[0] = host[0] = path[0] = query[0] = fragment[0] = "";
        port[0] = 0;
        String rest = url == null ? "" : url;
        int i = rest.indexOf("://");
        if (i >= 0) {
            scheme[0] = rest.substring(0, i);
            rest = rest.substring(i + 3);
        }
        i = rest.indexOf('#');
        if (i >= 0) {
            fragment[0] = rest.substring(i + 1);
            rest = rest.substring(0, i);
        }
        i = rest.indexOf('?');
        if (i >= 0) {
            query[0] = rest.substring(i + 1);
            rest = rest.substring(0, i);
        }
        i = rest.indexOf('/');
        String authority = rest;
        if (i >= 0) {
            path[0] = rest.substring(i);
            authority = rest.substring(0, i);
        } else if (singleNameIsPage && scheme[0].length() == 0) {
            path[0] = rest;
            authority = "";
        }
        i = authority.lastIndexOf('@');
        if (i >= 0) {
            String cred = authority.substring(0, i);
            authority = authority.substring(i + 1);
            int c = cred.indexOf(':');
            user[0] = c >= 0 ? cred.substring(0, c) : cred;
            password[0] = c >= 0 ? cred.substring(c + 1) : "";
        }
        i = authority.lastIndexOf(':');
        if (i >= 0 && authority.indexOf(']', i) < 0) {
            port[0] = (short) Integer.parseInt(authority.substring(i + 1));
            authority = authority.substring(0, i);
        }
        host[0] = authority;
    }

    /** Splits a UTC date-time into its parts (month 1-based). */
    public static void decodeDateTime(Date time, short[] year, short[] month, short[] day, short[] hour, short[] min,
                                      short[] sec, short[] msec) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTime(time);
        year[0] = (short) c.get(Calendar.YEAR);
        month[0] = (short) (c.get(Calendar.MONTH) + 1);
        day[0] = (short) c.get(Calendar.DAY_OF_MONTH);
        hour[0] = (short) c.get(Calendar.HOUR_OF_DAY);
        min[0] = (short) c.get(Calendar.MINUTE);
        sec[0] = (short) c.get(Calendar.SECOND);
        msec[0] = (short) c.get(Calendar.MILLISECOND);
    }
}
