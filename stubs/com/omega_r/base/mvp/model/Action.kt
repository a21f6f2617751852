// Stand-in for the Omega-R base components library (not served by any registry here): a labelled action for a query's button.
package com.omega_r.base.mvp.model

import androidx.annotation.StringRes

class Action(@StringRes val textRes: Int, val action: () -> Unit)
