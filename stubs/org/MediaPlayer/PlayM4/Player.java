// Stand-in for the DVR stream player (org.MediaPlayer.PlayM4, not served by any registry): a plain one that keeps port state and decodes nothing.
package org.MediaPlayer.PlayM4;

import android.view.SurfaceHolder;
import java.util.HashMap;
import java.util.Map;

/**
 * A port goes free, opened (stream header given), playing (surface given). Data is accepted only
 * while playing. Error codes per port: 2 wrong order, 3 bad argument; -1 for an unknown port.
 */
public class Player {

    private static final int FREE = 0;
    private static final int OPENED = 1;
    private static final int PLAYING = 2;

    private static final Player INSTANCE = new Player();

    private final Map<Integer, Integer> states = new HashMap<>();
    private final Map<Integer, Integer> errors = new HashMap<>();
    private int nextPort;

    public static Player getInstance() {
        return INSTANCE;
    }

    public synchronized int getPort() {
        int port = nextPort++;
        states.put(port, FREE);
        errors.put(port, 0);
        return port;
    }

    public synchronized boolean setStreamOpenMode(int port, int mode) {
        return check(port, FREE);
    }

    public synchronized boolean openStream(int port, byte[] header, int size, int bufferSize) {
        if (header == null || size <= 0 || bufferSize <= 0) {
            return error(port, 3);
        }
        return move(port, FREE, OPENED);
    }

    public synchronized boolean play(int port, SurfaceHolder holder) {
        if (holder == null) {
            return error(port, 3);
        }
        return move(port, OPENED, PLAYING);
    }

    public synchronized boolean inputData(int port, byte[] data, int size) {
        if (data == null || size <= 0) {
            return error(port, 3);
        }
        // The buffer is only checked for being non-null and of positive size, then dropped. A real
        // stream player decodes what it is fed and draws it on the surface passed to play, but
        // here nothing is ever shown.
        return check(port, PLAYING);
    }

    public synchronized boolean stop(int port) {
        return move(port, PLAYING, OPENED) || check(port, OPENED) || check(port, FREE);
    }

    public synchronized boolean closeStream(int port) {
        return move(port, OPENED, FREE) || check(port, FREE);
    }

    public synchronized boolean freePort(int port) {
        if (!check(port, FREE)) {
            return false;
        }
        states.remove(port);
        errors.remove(port);
        return true;
    }

    public synchronized int getLastError(int port) {
        Integer error = errors.get(port);
        return error == null ? -1 : error;
    }

    private boolean check(int port, int state) {
        Integer current = states.get(port);
        if (current == null || current != state) {
            return error(port, 2);
        }
        errors.put(port, 0);
        return true;
    }

    private boolean move(int port, int from, int to) {
        if (!check(port, from)) {
            return false;
        }
        states.put(port, to);
        return true;
    }

    private boolean error(int port, int code) {
        if (states.containsKey(port)) {
            errors.put(port, code);
        }
        return false;
    }
}
