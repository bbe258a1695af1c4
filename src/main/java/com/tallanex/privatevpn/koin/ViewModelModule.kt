/*
 * Registers a factory for each view model with Koin. Each get() is resolved by the type of the
 * constructor parameter it fills. Every parameter type needs a definition, or Koin fails when a
 * screen first asks for that view model. The viewModel DSL keeps each instance in the requesting
 * screen's ViewModelStore, so it survives configuration changes.
 */
package com.tallanex.privatevpn.koin

import com.tallanex.privatevpn.account.AccountActivityViewModel
import com.tallanex.privatevpn.configure.ConfigureActivityViewModel
import com.tallanex.privatevpn.language.LanguageActivityViewModel
import com.tallanex.privatevpn.login.LoginActivityViewModel
import com.tallanex.privatevpn.main.MainActivityViewModel
import com.tallanex.privatevpn.notification.NotificationActivityViewModel
import com.tallanex.privatevpn.serverlist.ServerListActivityViewModel
import com.tallanex.privatevpn.servers.AllServerListFragmentViewModel
import com.tallanex.privatevpn.servers.DedicatedServerListFragmentViewModel
import com.tallanex.privatevpn.servers.FavoriteServerListFragmentViewModel
import com.tallanex.privatevpn.settings.SettingsViewModel
import com.tallanex.privatevpn.splash.SplashActivityViewModel
import com.tallanex.privatevpn.userconsent.UserConsentActivityViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * One entry for each view model a screen or fragment asks for with `by viewModel()`, built from
 * the singles of appModule and networkModule.
 */
val viewModelModule = module {
    viewModel { SplashActivityViewModel(get(), get(), get(), get(), get(), get()) }

    viewModel { LoginActivityViewModel(get(), get(), get(), get(), get()) }

    viewModel { UserConsentActivityViewModel(get(), get()) }

    viewModel { ConfigureActivityViewModel(get()) }

    viewModel { NotificationActivityViewModel(get()) }

    // Each get() takes its type from the parameter it fills, so none of the nine calls needs a
    // type argument. A new constructor parameter needs one more get() here.
    viewModel { MainActivityViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get()) }

    viewModel { AccountActivityViewModel(get(), get(), get(), get()) }

    viewModel { SettingsViewModel(get(), get(), get(), get(), get()) }

    viewModel { LanguageActivityViewModel(get(), get(), get()) }

    viewModel { ServerListActivityViewModel(get()) }

    viewModel { AllServerListFragmentViewModel(get(), get(), get(), get(), get()) }

    viewModel { DedicatedServerListFragmentViewModel(get(), get(), get(), get(), get()) }

    viewModel { FavoriteServerListFragmentViewModel(get(), get(), get(), get(), get()) }
}
