/*
 * Marks providers whose results AppComponent creates once and then reuses.
 */
package com.talterel.incohearent.di

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class AppScope
