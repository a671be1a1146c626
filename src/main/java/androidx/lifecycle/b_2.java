/*
 * Runnable group of the DoKey library (and of the card scan): id 2 tells a subscriber that the
 * stream is complete.
 */
package androidx.lifecycle;

import java.util.concurrent.Flow;

public final class b_2 implements Runnable {
    private final int id;
    private final Object target;

    public b_2(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void run() {
        if (id == 2) {
            ((Flow.Subscriber<?>) target).onComplete();
        }
    }
}
