package us.zoom.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The one service locator of the client: modules register the implementation of a service
 * interface, callers look it up by the interface.
 */
public final class ServiceBridge {
    private static final ServiceBridge INSTANCE = new ServiceBridge();

    private final Map<Class<?>, Object> mServices = new ConcurrentHashMap<>();

    private ServiceBridge() {
    }

    @NonNull
    public static ServiceBridge getInstance() {
        return INSTANCE;
    }

    /** The implementation registered for the interface, or null when none is. */
    @Nullable
    public <T> T getService(@NonNull Class<T> service) {
        return service.cast(mServices.get(service));
    }

    /** Registers the implementation of a service; null removes it. */
    public <T> void register(@NonNull Class<T> service, @Nullable T implementation) {
        if (implementation == null) {
            mServices.remove(service);
        } else {
            mServices.put(service, implementation);
        }
    }
}
