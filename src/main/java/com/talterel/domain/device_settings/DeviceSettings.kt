package com.talterel.domain.device_settings

/**
 * Device settings interface
 *
 */
interface DeviceSettings {

    /**
     * Identifier for this install, used as the analytics user ID.
     */
    val installId: String
}
