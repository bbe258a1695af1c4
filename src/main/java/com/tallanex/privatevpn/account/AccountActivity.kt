/*
 * Shows the account's email, expiry date and type, and lets the user log out or go back. On
 * creation the binding is set up before the activity registers itself as the view model's View and
 * calls init. Init then pushes values back through the setters, which write into that binding.
 * Logout is handled by the view model, which clears state and calls showLoginActivity. updateText
 * reapplies the static labels and asks the view model to redo the account type text.
 */
package com.tallanex.privatevpn.account

import android.content.Intent
import android.os.Bundle
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.activity.BaseActivity
import com.tallanex.privatevpn.databinding.ActivityAccountBinding
import com.tallanex.privatevpn.login.LoginActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class AccountActivity : BaseActivity(), AccountActivityViewModel.View {

    private val viewModel by viewModel<AccountActivityViewModel>()
    private lateinit var binding: ActivityAccountBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must come before init, because init calls back into this View through a lateinit field
        // that would throw if unset.
        viewModel.view = this
        viewModel.init()
        setupViews()
    }

    private fun setupViews() {
        binding.logoutButton.setOnClickListener {
            viewModel.onLogoutButtonClick()
        }
        binding.appBar.backButton.setOnClickListener {
            finish()
        }
    }

    // region View
    override fun setEmail(email: String?) {
        binding.emailText.text = email
    }

    override fun setExpirationDateText(expirationDate: String?) {
        binding.expirationDateText.text = expirationDate
    }

    override fun setAccountType(textResId: Int) {
        binding.typeText.setText(textResId)
    }

    override fun showLoginActivity() {
        val intent = Intent(this, LoginActivity::class.java)
        // CLEAR_TASK with NEW_TASK clears the existing task, so pressing back on the login screen
        // cannot return here.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }
    // endregion View

    override fun updateText() {
        viewModel.textUpdated()
        binding.accountTitleText.setText(R.string.my_account)
        binding.emailTitle.setText(R.string.email)
        binding.accountTypeText.setText(R.string.account_type)
        binding.expirationTitle.setText(R.string.expires_at)
        binding.logoutButton.setText(R.string.log_out)
    }
}
