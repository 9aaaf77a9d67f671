package us.zoom.core.interfaces;

/** Marker of anything kept in a {@link us.zoom.core.data.ListenerList}. */
public interface IListener {
}
