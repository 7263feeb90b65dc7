/*
 * A plain bean carrying four string fields that Jackson turns into JSON through toJson. Jackson
 * finds the properties through the public getters and setters, so renaming one renames its JSON
 * key. toJson turns a serialization failure into an unchecked IllegalStateException, so callers
 * need no checked-exception handling.
 */
package br.com.brisaro.am.iot.communication.message;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Relay message (SSS and AWS IoT) that carries one panel frame as hex text in msg. JSON fields:
 * deviceId, productId, command, msg.
 */
public class RelayMessage {
    /**
     * One mapper shared by every instance; Jackson's ObjectMapper may be reused across threads
     * once configured.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private String deviceId;
    private String productId;
    private String command;
    private String msg;

    /**
     * The no-argument constructor lets Jackson build the object before filling it through the
     * setters.
     */
    public RelayMessage() {
    }

    public RelayMessage(String deviceId, String productId, String command, String msg) {
        this.deviceId = deviceId;
        this.productId = productId;
        this.command = command;
        this.msg = msg;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String toJson() {
        try {
            return MAPPER.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }
}
