/* Stand-in for Forge 47 (not served by any registry here): an event bus: register(Class) takes static @SubscribeEvent methods, register(Object) instance ones,
   a target registered twice counts once; addListener hears only events of its type; post calls listeners by priority and
   skips those that do not receive canceled events once the event is canceled. */
package net.minecraftforge.eventbus.api;

import java.lang.invoke.SerializedLambda;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public interface IEventBus {
    void register(Object target);

    <T extends Event> void addListener(EventListener<T> listener);

    /** A listener of one event type; written as a method reference, such as this::onEvent. */
    interface EventListener<T extends Event> extends Consumer<T>, java.io.Serializable {
    }

    boolean post(Event event);

    static IEventBus create() {
        return new Bus();
    }

    class Bus implements IEventBus {
        private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call) {
        }

        private final List<Listener> listeners = new CopyOnWriteArrayList<>();
        private final Set<Object> targets = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

        @Override
        public synchronized void register(Object target) {
            if (!targets.add(target)) return;
            boolean statics = target instanceof Class<?>;
            Class<?> owner = statics ? (Class<?>) target : target.getClass();
            for (Method method : owner.getDeclaredMethods()) {
                SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
                if (subscribe == null || Modifier.isStatic(method.getModifiers()) != statics) continue;
                method.setAccessible(true);
                Object receiver = statics ? null : target;
                listeners.add(new Listener(subscribe.priority(), subscribe.receiveCanceled(), method.getParameterTypes()[0], event -> {
                    try {
                        method.invoke(receiver, event);
                    } catch (InvocationTargetException e) {
                        throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }));
            }
        }

        /**
         * The listener's event type is erased, so it is read from the method the listener calls: the
         * listener type is serializable, which makes the compiler record that method's signature.
         */
        @Override
        @SuppressWarnings("unchecked")
        public <T extends Event> void addListener(EventListener<T> listener) {
            try {
                Method writeReplace = listener.getClass().getDeclaredMethod("writeReplace");
                writeReplace.setAccessible(true);
                String signature = ((SerializedLambda) writeReplace.invoke(listener)).getInstantiatedMethodType();
                String type = signature.substring(2, signature.indexOf(';')).replace('/', '.');
                Class<?> eventType = Class.forName(type, false, listener.getClass().getClassLoader());
                listeners.add(new Listener(EventPriority.NORMAL, false, eventType, event -> ((Consumer<Event>) listener).accept(event)));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot tell the event type of " + listener, e);
            }
        }

        @Override
        public boolean post(Event event) {
            List<Listener> ordered = new ArrayList<>(listeners);
            ordered.sort(Comparator.comparing(Listener::priority));
            for (Listener listener : ordered) {
                if (!listener.type.isInstance(event)) continue;
                if (event.isCanceled() && !listener.receiveCanceled) continue;
                listener.call.accept(event);
            }
            return event.isCanceled();
        }
    }
}
