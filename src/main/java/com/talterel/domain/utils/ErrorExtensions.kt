/*
 * Runs action and passes any Exception through the handler's invoke; it returns defaultValue when
 * the resulting error matches the predicate and otherwise rethrows that resulting error.
 */
package com.talterel.domain.utils

import com.omega_r.base.errors.ErrorHandler

suspend inline fun <T> ErrorHandler.runHandled(action: () -> T, defaultValue: T, exceptionPredicate: (Throwable) -> Boolean): T {
    return try {
        action()
    } catch (error: Exception) {
        val resultError = invoke(error)
        if (exceptionPredicate(resultError)) {
            defaultValue
        } else {
            throw resultError
        }
    }
}
