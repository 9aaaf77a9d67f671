package us.zoom.core.data;

import java.util.ArrayList;
import java.util.List;

import us.zoom.core.interfaces.IListener;

/** Listeners in the order they were added; getAll() gives a copy, so a listener may remove itself while called. */
public class ListenerList {
    private final List<IListener> listeners = new ArrayList<>();

    public synchronized void add(IListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public synchronized void remove(IListener listener) {
        listeners.remove(listener);
    }

    public synchronized IListener[] getAll() {
        return listeners.toArray(new IListener[0]);
    }
}
