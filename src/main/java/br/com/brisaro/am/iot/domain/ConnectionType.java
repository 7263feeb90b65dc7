/*
 * Connection modes, each carrying a string key and a numeric id, with fromKey mapping a key back
 * to its constant.
 */
package br.com.brisaro.am.iot.domain;

public enum ConnectionType {
    DIRECT("direct", 0),
    IOT("iot", 1),
    SSS("sss", 2);


    private String key;
    private int id;

    ConnectionType(String key, int id) {
        this.key = key;
        this.id = id;
    }


    /**
     * Any key other than "iot" or "sss" falls back to DIRECT, "direct" included; a null value
     * throws NullPointerException, as a switch on a null String does.
     */
    public static ConnectionType fromKey(String value) {
        switch (value) {
            case "iot":
                return IOT;
            case "sss":
                return SSS;
            default:
                return DIRECT;
        }
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }
}
