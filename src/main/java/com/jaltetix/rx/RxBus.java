package com.jaltetix.rx;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus on RxJava 2: {@link #post} hands an event to the consumers registered for its
 * type, on the posting thread.
 */
public class RxBus {

    private static final RxBus sDefault = new RxBus();

    private final Subject<Object> mBus = PublishSubject.create().toSerialized();
    private final List<Registration> mRegistrations = new ArrayList<>();

    public static RxBus getDefault() {
        return sDefault;
    }

    public <T> Disposable register(Class<T> eventType, Consumer<T> consumer) {
        Disposable disposable = mBus.ofType(eventType).subscribe(consumer);
        synchronized (mRegistrations) {
            mRegistrations.add(new Registration(consumer, disposable));
        }
        return disposable;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    /**
     * Drops the consumers the owner registered: those that are the owner or hold it (a lambda or
     * inner class made in the owner).
     */
    public void unRegisterAll(Object owner) {
        synchronized (mRegistrations) {
            Iterator<Registration> iterator = mRegistrations.iterator();
            while (iterator.hasNext()) {
                Registration registration = iterator.next();
                if (registration.disposable.isDisposed() || registration.belongsTo(owner)) {
                    registration.disposable.dispose();
                    iterator.remove();
                }
            }
        }
    }

    private static final class Registration {
        final Object consumer;
        final Disposable disposable;

        Registration(Object consumer, Disposable disposable) {
            this.consumer = consumer;
            this.disposable = disposable;
        }

        boolean belongsTo(Object owner) {
            if (consumer == owner) {
                return true;
            }
            for (Field field : consumer.getClass().getDeclaredFields()) {
                try {
                    field.setAccessible(true);
                    if (field.get(consumer) == owner) {
                        return true;
                    }
                } catch (Exception ignored) {
                    // not readable: not the owner's
                }
            }
            return false;
        }
    }
}
