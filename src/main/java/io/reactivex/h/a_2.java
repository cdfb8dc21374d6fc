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
 * RxJavaPlugins, and d_3 comes straight from TrampolineScheduler.instance().
 */
public final class a_2 {


    static final Scheduler c;


    static final Scheduler b;


    static final Scheduler a;


    static final Scheduler e_3;


    static final Scheduler d_3;


    public static Scheduler a() {
        return RxJavaPlugins.onComputationScheduler(b);
    }


    public static Scheduler b() {
        return RxJavaPlugins.onIoScheduler(c);
    }

    static final class b_2 implements Callable<Scheduler> {

        @Override
        public Scheduler call() {
            return a();
        }

        public Scheduler a() {
            return a_3.a;
        }
    }

    static final class a_3 {
        /**
         * Holder idiom: the JVM creates this instance only on first access to a_3.a, so not until
         * b_2 is called. Class initialization makes that creation thread-safe.
         */
        static final Scheduler a = new ComputationScheduler();
    }

    static final class f implements Callable<Scheduler> {

        @Override
        public Scheduler call() {
            return a();
        }

        public Scheduler a() {
            return e.a;
        }
    }

    static final class e {
        static final Scheduler a = new NewThreadScheduler();
    }

    static final class c_2 implements Callable<Scheduler> {

        @Override
        public Scheduler call() {
            return a();
        }

        public Scheduler a() {
            return d.a;
        }
    }

    static final class d {
        static final Scheduler a = new IoScheduler();
    }

    static final class h implements Callable<Scheduler> {

        @Override
        public Scheduler call() {
            return a();
        }

        public Scheduler a() {
            return g.a;
        }
    }

    static final class g {
        static final Scheduler a = new SingleScheduler();
    }

    static {
        a = RxJavaPlugins.initSingleScheduler(new h());
        b = RxJavaPlugins.initComputationScheduler(new b_2());
        c = RxJavaPlugins.initIoScheduler(new c_2());
        d_3 = TrampolineScheduler.instance();
        e_3 = RxJavaPlugins.initNewThreadScheduler(new f());
    }

}
