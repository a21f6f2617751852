// Stand-in for Play Billing (a billing service, not rebuilt): the code and message of one answer.
package com.android.billingclient.api

class BillingResult(val responseCode: Int, val debugMessage: String = "")
