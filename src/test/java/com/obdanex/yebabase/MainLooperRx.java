package com.obdanex.yebabase;

import org.robolectric.shadows.ShadowLooper;

import rx.Observable;
import rx.observers.TestSubscriber;

/** Subscribes and runs the main looper until the observable ends (the app observes on the main thread). */
public final class MainLooperRx {

    private MainLooperRx() {
    }

    /**
     * Returns the subscriber even if the observable never ended. Callers then find no events, and
     * get(0) throws.
     */
    public static <T> TestSubscriber<T> await(Observable<T> observable) throws InterruptedException {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        // Up to 1000 rounds, each running the main looper and then sleeping 10 ms, so at least
        // about 10 s of real time.
        for (int i = 0; i < 1000 && subscriber.getCompletions() == 0 && subscriber.getOnErrorEvents().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return subscriber;
    }
}
