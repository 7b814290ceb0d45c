/*
 * The static initializer builds two values once: a set of two request methods from the pe.t_2
 * companion, and a key named "io.ktor.client.plugins.HttpRedirect". isRedirectResponse compares a
 * status's numeric f0 value with five status constants of the pe.v_2 companion. It returns true
 * when any of them matches.
 */
package app.http.client;

import gf.x0;

import java.util.Set;

public abstract class HttpRedirectKt {

    private static final Set redirectMethods;

    private static final ah.a_2 redirectKey;

    public static final ah.a_2 getRedirectKey() {
        return redirectKey;
    }

    public static final Set getRedirectMethods() {
        return redirectMethods;
    }

    public static final boolean isRedirectResponse(pe.v_2 httpStatusCode) {
        return isRedirectStatus(httpStatusCode);
    }

    private static final boolean isRedirectStatus(pe.v_2 httpStatusCode) {
        int value = httpStatusCode.f0();
        pe.v_2.a_2 companion = pe.v_2.d;
        return value == companion.s().f0() || value == companion.k().f0() || value == companion.S().f0() || value == companion.F().f0() || value == companion.O().f0();
    }

    static {
        pe.t_2.a_2 companion = pe.t_2.b;
        redirectMethods = x0.i(new pe.t_2[]{companion.a(), companion.b()});
        redirectKey = ve.a_2.a("io.ktor.client.plugins.HttpRedirect");
    }
}
