/*
 * Shows the welcome screen with two choices. Log in opens LoginActivity and closes this screen.
 * Sign up opens the sign-up URL through an ACTION_VIEW intent. If that launch throws, a long toast
 * shows the URL as text instead. updateText resets both button labels from string resources.
 */
package com.tallanex.privatevpn.welcome

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.activity.BaseActivity
import com.tallanex.privatevpn.databinding.ActivityWelcomeBinding
import com.tallanex.privatevpn.login.LoginActivity

class WelcomeActivity : BaseActivity() {
    private lateinit var binding: ActivityWelcomeBinding
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWelcomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()
    }
    
    private fun setupViews() {
        binding.loginButton.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            // Finishing takes the welcome screen off the back stack, so pressing Back from login
            // does not return here.
            finish()
        }
        
        binding.signupButton.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.sign_up_url)))
            try {
                startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(
                    this,
                    getString(R.string.visit_sign_up_url, getString(R.string.sign_up_url)),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }
    
    /**
     * Reads the lateinit binding, so it throws if the base class calls it before onCreate has
     * inflated the layout.
     */
    override fun updateText() {
        binding.loginButton.setText(R.string.log_in)
        binding.signupButton.setText(R.string.sign_up)
    }
}
