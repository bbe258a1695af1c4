/*
 * Login screen acting as the view for LoginActivityViewModel. It forwards the typed email and
 * password to the view model and carries out the view model's requests: filling the fields,
 * toggling a blocking progress dialog, showing toasts and starting the next screen. The view model
 * comes from Koin and outlives rotations. The binding and dialog belong to each activity instance,
 * and every onCreate points the view model's view at the new instance.
 */
package com.tallanex.privatevpn.login

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.Toast
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.activity.BaseActivity
import com.tallanex.privatevpn.configure.ConfigureActivity
import com.tallanex.privatevpn.databinding.ActivityLoginBinding
import com.tallanex.privatevpn.main.MainActivity
import com.tallanex.privatevpn.notification.NotificationActivity
import com.tallanex.privatevpn.userconsent.UserConsentActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginActivity : BaseActivity(), LoginActivityViewModel.View {

    private val viewModel: LoginActivityViewModel by viewModel()
    private lateinit var binding: ActivityLoginBinding

    // Shown while the account and server requests run.
    private val progressDialog by lazy {
        ProgressDialog(this).apply {
            setMessage(getString(R.string.loading))
            // Because it is not cancelable, Back cannot close it; only showProgress(false) does.
            setCancelable(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // init() fills the fields through the view, so the binding and view come first.
        viewModel.view = this
        viewModel.init()
        setupViews()
    }

    private fun setupViews() {
        binding.loginButton.setOnClickListener {
            // Both fields are read at click time and passed exactly as typed, untrimmed.
            viewModel.login(binding.emailEdit.text.toString(), binding.passwordEdit.text.toString())
        }
        binding.showPassword.setOnClickListener { onShowPasswordClicked() }
    }

    private fun onShowPasswordClicked() {
        // Decides from the current method: a password mask switches to plain text, and anything
        // else switches back to the mask. HideReturnsTransformationMethod shows the characters and
        // only hides line breaks.
        if (binding.passwordEdit.transformationMethod is PasswordTransformationMethod) {
            binding.passwordEdit.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            binding.passwordEdit.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        // Keeps the cursor at the end after the text is redrawn.
        binding.passwordEdit.setSelection(binding.passwordEdit.text.length)
    }

    override fun showProgress(show: Boolean) {
        if (show) {
            // Both branches touch the lazy property, so the dialog is built on first use, even
            // when that use is a dismiss.
            progressDialog.show()
        } else {
            progressDialog.dismiss()
        }
    }

    override fun setEmail(email: String?) {
        // A null email leaves the field empty, since setText treats null as empty text.
        binding.emailEdit.setText(email)
    }

    override fun setPassword(password: String?) {
        binding.passwordEdit.setText(password)
    }

    // No finish() in the show* methods; the view model finishes this screen after each of them.
    override fun showMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
    }

    override fun showUserConsentActivity() {
        startActivity(Intent(this, UserConsentActivity::class.java))
    }

    override fun showNotificationActivity() {
        startActivity(Intent(this, NotificationActivity::class.java))
    }

    override fun showConfigureActivity() {
        startActivity(Intent(this, ConfigureActivity::class.java))
    }

    override fun toast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun toast(textResId: Int) {
        Toast.makeText(this, textResId, Toast.LENGTH_LONG).show()
    }

    override fun updateText() {
        binding.emailEdit.setHint(R.string.email)
        binding.passwordEdit.setHint(R.string.password)
        binding.loginButton.setText(R.string.log_in)
    }
}
