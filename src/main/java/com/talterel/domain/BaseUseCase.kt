package com.talterel.domain

/**
 * A common interface for all use cases.
 */
interface BaseUseCase
