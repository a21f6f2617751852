// Stand-in for the Omega-R base components library (not served by any registry here): reports an error and returns the error to act on.
package com.omega_r.base.errors

import android.util.Log

open class ErrorHandler {

    open fun invoke(throwable: Throwable): Throwable {
        Log.e(ErrorHandler::class.java.simpleName, "Handled error", throwable)
        return throwable
    }
}
