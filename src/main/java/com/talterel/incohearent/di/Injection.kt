/*
 * Top-level shortcuts let code outside Dagger fetch app-wide objects from
 * IncohearentApp.appComponent. Each call goes through that component, so it returns the same
 * scoped instance every time. Calling any of them before IncohearentApp.onCreate assigns the
 * component throws, because the property is lateinit.
 */
package com.talterel.incohearent.di

import com.talterel.data.quick_storage.QuickStorage
import com.talterel.domain.analytics.manager.AnalyticsManager
import com.talterel.domain.data_access.Repository
import com.talterel.domain.di.GameUseCaseInjector
import com.talterel.domain.di.PurchaseUseCaseInjector
import com.talterel.domain.interaction_feedback.FeedbackManager
import com.talterel.domain.share.ShareUseCase
import com.talterel.incohearent.IncohearentApp

fun getRepository(): Repository = IncohearentApp.appComponent.getRepository()

fun getGameUseCaseInjector(): GameUseCaseInjector = IncohearentApp.appComponent.getGameUseCaseInjector()

fun getPurchaseUseCaseInjector(): PurchaseUseCaseInjector = IncohearentApp.appComponent.getPurchaseUseCaseInjector()

fun getShareUseCase(): ShareUseCase = IncohearentApp.appComponent.getShareUseCase()

fun getFeedbackManager(): FeedbackManager = IncohearentApp.appComponent.getFeedbackManager()

fun getAnalyticsManager(): AnalyticsManager = IncohearentApp.appComponent.getAnalyticsManager()

fun getQuickStorage(): QuickStorage = IncohearentApp.appComponent.getQuickStorage()
