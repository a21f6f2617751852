// Stand-in for the Omega-R base components library (not served by any registry here): the layout an Omega activity or dialog shows.
package com.omega_r.base.annotations

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class OmegaContentView(val layoutRes: Int)
