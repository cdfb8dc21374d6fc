/*
 * Gives out shared RxJava Scheduler instances. The static block hands a new Task object to each
 * RxJavaPlugins init method, and that method returns the Scheduler stored in the matching static
 * field. Each Task's call() reads its Holder's DEFAULT, and the JVM builds that Holder's scheduler
 * the first time this happens. computation() and io() pass their stored field through an
 * RxJavaPlugins hook on every call, so an installed handler can swap the result.
 */
package io.reactivex.h;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;

/**
 * Holds the Scheduler instances exposed by this class. Four come from Callables handed to
 * RxJavaPlugins, and TRAMPOLINE comes straight from TrampolineScheduler.instance().
 */
public final class Schedulers {


    static final Scheduler IO;


    static final Scheduler COMPUTATION;


    static final Scheduler SINGLE;


    static final Scheduler NEW_THREAD;


    static final Scheduler TRAMPOLINE;


    /**
     * RxJavaPlugins.onComputationScheduler returns COMPUTATION unchanged unless a computation
     * handler has been installed, in which case the handler's result is returned instead.
     */
    public static Scheduler computation() {
        return RxJavaPlugins.onComputationScheduler(COMPUTATION);
    }


    /**
     * Same hook pattern as computation(), using the I/O handler and the IO field.
     */
    public static Scheduler io() {
        return RxJavaPlugins.onIoScheduler(IO);
    }

    /**
     * call() delegates to scheduler(), whose read of ComputationHolder.DEFAULT starts the holder's
     * class initialization on first use. NewThreadTask, IoTask and SingleTask repeat this pattern
     * with their own holders.
     */
    static final class ComputationTask implements Callable<Scheduler> {

        @Override
        public Scheduler call() {
            return scheduler();
        }

        public Scheduler scheduler() {
            return ComputationHolder.DEFAULT;
        }
    }

    static final class ComputationHolder {
        /**
         * Holder idiom: the JVM creates this instance only on first access to
         * ComputationHolder.DEFAULT, so not until ComputationTask is called. Class initialization
         * makes that creation thread-safe.
         */
        static final Scheduler DEFAULT = new ComputationScheduler();
    }

    static final class NewThreadTask implements Callable<Scheduler> {

        @Override
        public Scheduler call() {
            return scheduler();
        }

        public Scheduler scheduler() {
            return NewThreadHolder.DEFAULT;
        }
    }

    static final class NewThreadHolder {
        static final Scheduler DEFAULT = new NewThreadScheduler();
    }

    static final class IoTask implements Callable<Scheduler> {

        @Override
        public Scheduler call() {
            return scheduler();
        }

        public Scheduler scheduler() {
            return IoHolder.DEFAULT;
        }
    }

    static final class IoHolder {
        static final Scheduler DEFAULT = new IoScheduler();
    }

    static final class SingleTask implements Callable<Scheduler> {

        @Override
        public Scheduler call() {
            return scheduler();
        }

        public Scheduler scheduler() {
            return SingleHolder.DEFAULT;
        }
    }

    static final class SingleHolder {
        static final Scheduler DEFAULT = new SingleScheduler();
    }

    static {
        // With no init handler installed, RxJava's initXScheduler methods call the task at once,
        // so the holder schedulers are created here during Schedulers class initialization.
        // TRAMPOLINE is read directly and skips the plugin step.
        SINGLE = RxJavaPlugins.initSingleScheduler(new SingleTask());
        COMPUTATION = RxJavaPlugins.initComputationScheduler(new ComputationTask());
        IO = RxJavaPlugins.initIoScheduler(new IoTask());
        TRAMPOLINE = TrampolineScheduler.instance();
        NEW_THREAD = RxJavaPlugins.initNewThreadScheduler(new NewThreadTask());
    }

}
