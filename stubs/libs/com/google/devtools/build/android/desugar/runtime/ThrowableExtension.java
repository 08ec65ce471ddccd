/*
 * Stand-in for ThrowableExtension, the runtime helper that Android's desugaring tool put in
 * place of Throwable calls (it is in no Maven artifact). Only the member the project calls.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
