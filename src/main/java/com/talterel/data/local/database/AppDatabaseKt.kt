package com.talterel.data.local.database

/**
 * Room's IGNORE inserts return -1 for rows skipped on conflict.
 */
const val ID_NOT_FOUND = -1L
