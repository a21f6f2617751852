/*
 * Gives each install an identifier kept in private shared preferences, generating and saving a
 * random UUID on the first read.
 */
package com.talterel.domain.device_settings

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import java.util.UUID

private const val PREFERENCES_NAME = "device_settings"

private const val KEY_INSTALL_ID = "install_id"

/**
 * Implementation of DeviceSettings; saves settings to shared preferences.
 *
 */
class DeviceSettingsImpl(context: Context) : DeviceSettings {

    private val preferences: SharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    override val installId: String
        get() = if (preferences.contains(KEY_INSTALL_ID)) {
            // The !! relies on the key, once present, always holding a non-null string.
            preferences.getString(KEY_INSTALL_ID, null)!!
        } else {
            val newId = UUID.randomUUID().toString()
            // The edit is applied asynchronously, but the in-memory value updates at once, so the
            // next read returns this id.
            preferences.edit {
                putString(KEY_INSTALL_ID, newId)
            }
            newId
        }
}
