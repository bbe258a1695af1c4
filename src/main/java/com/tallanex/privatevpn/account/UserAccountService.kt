/*
 * Keeps one Account in memory, backed by a JSON string under the account preference key.
 * saveAndUpdateAccount writes both the field and storage. The cached getter loads from storage
 * only while the field is null. getAccountFromSharedPrefs reads storage without touching the
 * field.
 */
package com.tallanex.privatevpn.account

import android.content.SharedPreferences
import com.google.gson.Gson
import com.tallanex.privatevpn.model.Account

class UserAccountService(val sharedPreferences: SharedPreferences) {

    companion object {
        const val PREF_ACCOUNT = "account"
    }

    var account: Account? = null

    private fun updateAccount() {
        val jsonAccount = sharedPreferences.getString(PREF_ACCOUNT, null)
        // Gson returns null for a null string, so a missing key leaves account null.
        account = Gson().fromJson(jsonAccount, Account::class.java)
    }

    fun saveAndUpdateAccount(account: Account?) {
        this.account = account
        // A null account is stored as the JSON text null, which parses back to null.
        sharedPreferences.edit().putString(PREF_ACCOUNT, Gson().toJson(account)).apply()
    }

    fun getAccountFromSharedPrefs(): Account? {
        val jsonAccount = sharedPreferences.getString(PREF_ACCOUNT, null)
        return Gson().fromJson(jsonAccount, Account::class.java)
    }

    fun getInMemoryCachedAccountOrFetchFromSharedPrefs(): Account? {
        // While nothing is stored, the field stays null, so every call rereads preferences.
        if (account == null) {
            updateAccount()
        }
        return account
    }
}
