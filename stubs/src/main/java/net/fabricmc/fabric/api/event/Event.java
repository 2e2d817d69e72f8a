// Stand-in for the Fabric API: an event that calls each registered listener in order.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    /** invokerFactory makes one listener that calls all of the given (live) list. */
    public Event(Function<List<T>, T> invokerFactory) {
        invoker = invokerFactory.apply(listeners);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
