package io.reactivex.h;

import io.reactivex.e.g.l;
import io.reactivex.e.g.m;
import io.reactivex.p;

import java.util.concurrent.Callable;

/**
 * Holds the p instances exposed by this class. Four come from Callables handed to
 * io.reactivex.g.a_2, and d_3 comes straight from m.c().
 */
public final class a_2 {


    static final p c;


    static final p b;


    static final p a;


    static final p e_3;


    static final p d_3;


    public static p a() {
        return io.reactivex.g.a_2.a(b);
    }


    public static p b() {
        return io.reactivex.g.a_2.b(c);
    }

    static final class b_2 implements Callable<p> {

        @Override
        public p call() {
            return a();
        }

        public p a() {
            return a_3.a;
        }
    }

    static final class a_3 {
        /**
         * Holder idiom: the JVM creates this instance only on first access to a_3.a, so not until
         * b_2 is called. Class initialization makes that creation thread-safe.
         */
        static final p a = new io.reactivex.e.g.b_2();
    }

    static final class f implements Callable<p> {

        @Override
        public p call() {
            return a();
        }

        public p a() {
            return e.a;
        }
    }

    static final class e {
        static final p a = new io.reactivex.e.g.e();
    }

    static final class c_2 implements Callable<p> {

        @Override
        public p call() {
            return a();
        }

        public p a() {
            return d.a;
        }
    }

    static final class d {
        static final p a = new io.reactivex.e.g.d();
    }

    static final class h implements Callable<p> {

        @Override
        public p call() {
            return a();
        }

        public p a() {
            return g.a;
        }
    }

    static final class g {
        static final p a = new l();
    }

    static {
        a = io.reactivex.g.a_2.d(new h());
        b = io.reactivex.g.a_2.a(new b_2());
        c = io.reactivex.g.a_2.b(new c_2());
        d_3 = m.c();
        e_3 = io.reactivex.g.a_2.c(new f());
    }

}
