/*
 * Returns RxJava's shared io scheduler, whose thread pool grows as needed for blocking work.
 */
package app.pelsanex.io;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The scheduler that network and file work runs on.
 */
public class IoScheduler {
    public static Scheduler get() {
        return Schedulers.io();
    }
}
