/*
 * Common contract for transports: set timeouts, connect, send raw bytes, and check or close the
 * link.
 */
package br.com.brisaro.am.iot.communication.socket;

public interface Connection {

    void setTimeout(int timeout);

    void setKeepAlive(int keepAlive);

    void connect();

    void disconnect();

    boolean isConnected();

    void sendMessage(byte[] message);
}
