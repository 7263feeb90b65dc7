/*
 * Pairs an integer action code with an untyped payload. The transports here publish action 2 for
 * replies and 3 for timeouts, with Object arrays as data.
 */
package br.com.brisaro.am.iot.communication.socket;

public class ConnectionIntent {
    private int action;
    private Object data;

    public ConnectionIntent(int action, Object data) {
        this.action = action;
        this.data = data;
    }

    public int getAction() {
        return action;
    }

    public Object getData() {
        return data;
    }


    @Override
    public String toString() {
        return "ConnectionIntent{" +
                "action=" + action +
                ", data=" + data +
                '}';
    }
}
