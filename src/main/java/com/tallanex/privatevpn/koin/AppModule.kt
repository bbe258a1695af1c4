/*
 * Registers every app component as a Koin singleton, each built once on first request and then
 * shared. Constructor arguments come from get(), which Koin resolves by the parameter's type from
 * this same graph. Because resolution is by type, declaration order here does not decide
 * construction order; a missing or duplicate binding for a requested type fails when it is
 * resolved.
 */
package com.tallanex.privatevpn.koin

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.account.UserAccountService
import com.tallanex.privatevpn.alarm.GlobalWireGuardAlarm
import com.tallanex.privatevpn.prefs.NetworkProtectionPreference
import com.tallanex.privatevpn.prefs.PackagesPreference
import com.tallanex.privatevpn.prefs.Preference
import com.tallanex.privatevpn.prefs.Settings
import com.tallanex.privatevpn.prefs.SettingsPreference
import com.tallanex.privatevpn.prefs.StickyPreference
import com.tallanex.privatevpn.servers.ServerListService
import com.tallanex.privatevpn.util.LiveUpdates
import com.tallanex.privatevpn.vpn.GlobalBehaviorController
import com.tallanex.privatevpn.vpn.ProtocolController
import com.tallanex.privatevpn.vpn.local.NetworkController
import com.tallanex.privatevpn.vpn.openvpn.ServiceConfiguration
import com.tallanex.privatevpn.vpn.wireguard.ConfigManager
import com.wireguard.android.backend.GoBackend
import org.koin.dsl.module

/**
 * Koin Module representing all the dependencies
 *
 * @param application Instance of [VPNApplication]
 */
fun appModule(application: VPNApplication) = module {
    // Returns the passed-in object unchanged, so every request for VPNApplication yields this one
    // instance.
    single { application }

    single { Preference(get()) }

    single { StickyPreference(get()) }

    single { ProtocolController(get()) }

    single { GlobalBehaviorController(get(), get(), get(), get()) }

    single { ConfigManager(get()) }

    single { SettingsPreference(get()) }

    single { Settings(get(), get(), get()) }

    // Bound explicitly as SharedPreferences; resolving it needs a Context from the graph and
    // yields that context's default preferences.
    single<SharedPreferences> { PreferenceManager.getDefaultSharedPreferences(get<Context>()) }

    single { GlobalWireGuardAlarm(get(), get(), get()) }

    single { NetworkProtectionPreference(get()) }

    single { PackagesPreference(get()) }

    single { NetworkController(get(), get(), get(), get()) }

    single { GoBackend(get(), get()) }

    single { ServiceConfiguration(get(), get(), get()) }

    single { UserAccountService(get()) }

    single { ServerListService(get(), get(), get()) }

    // Needs no dependencies, so one shared instance is built without any lookups.
    single { LiveUpdates() }
}
