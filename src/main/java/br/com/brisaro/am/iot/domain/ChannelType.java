package br.com.brisaro.am.iot.domain;

/**
 * DEVICE has ordinal 0 and TOPIC ordinal 1, matching their index arguments.
 */
public enum ChannelType {
    DEVICE("device", 0),
    TOPIC("topic", 1);

    // The key and index are passed but not stored.
    ChannelType(String key, int index) {}
}
