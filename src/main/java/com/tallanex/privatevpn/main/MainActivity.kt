/*
 * Drives the main VPN screen: it shows one of four connection layouts (disconnected, connecting,
 * connected, disconnecting), forwards button taps to MainActivityViewModel, and receives state,
 * server, IP and message callbacks through MainActivityViewModel.View. setupViews wires every
 * listener, builds the sliding side menu, starts a one-second timer that refreshes the connected
 * time while CONNECTED, and starts the ring's progress sweep before calling viewModel.init. Server
 * and settings screens return through onActivityResult, which reports a new server or restarts the
 * VPN. RxJava lookups, the timer and the animator are tied to onStop and onDestroy.
 */
package com.tallanex.privatevpn.main

import android.Manifest
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.github.shadowsocks.ShadowsocksService
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.account.AccountActivity
import com.tallanex.privatevpn.activity.BaseActivity
import com.tallanex.privatevpn.databinding.ActivityMainBinding
import com.tallanex.privatevpn.help.HelpActivity
import com.tallanex.privatevpn.serverlist.ServerListActivity
import com.tallanex.privatevpn.servers.AllServerListFragment
import com.tallanex.privatevpn.settings.SettingActivity
import com.tallanex.privatevpn.ui.connect.ConnectionState
import com.tallanex.privatevpn.util.Util
import com.tallanex.privatevpn.util.loadImageWithFallback
import hotchemi.android.rate.AppRate
import io.reactivex.disposables.CompositeDisposable
import java.util.Timer
import java.util.TimerTask
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.slf4j.LoggerFactory

class MainActivity : BaseActivity(), MainActivityViewModel.View {
    private lateinit var binding: ActivityMainBinding
    private lateinit var mSlideMenu: SlidingMenu
    /**
     * One background thread for the whole screen: it ticks every 1000 ms from setupViews until
     * onDestroy cancels it.
     */
    private val durationTimer = Timer()
    /**
     * Holds the IP-lookup subscriptions. onStop only clears it so it can be reused, while
     * onDestroy disposes it for good.
     */
    private var mCompositeDisposable = CompositeDisposable()
    
    /**
     * Set only by updateConnectionState and null until the first state arrives. The timer thread
     * reads it every second and updateText reads it too.
     */
    var connectionState: ConnectionState? = null
    private var timerTask: TimerTask? = null
    private var animator: ObjectAnimator? = null

    /**
     * Menu codes compared only in displayView. They are separate from the SERVER_SELECT and
     * SETTING_CHANGE request codes.
     */
    private val HELP = 0x02
    private val ACCOUNT = 0x01
    private val SETTINGS = 0x03

    private val viewModel: MainActivityViewModel by viewModel()

    /**
     * Registered when the activity is constructed, before it starts, as the result API requires.
     * The grant result is ignored.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
            
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The view is assigned before setupViews, whose last step is viewModel.init, so view
        // callbacks made from there have a target.
        viewModel.view = this

        setupViews()

    }

    private fun setupViews() {
        binding.appBar.menuButton.setOnClickListener {
            showMenu()
        }

        // Disconnected and disconnecting buttons start the VPN, while connecting and connected
        // buttons stop it. All four share one focus handler that resizes the progress ring.
        binding.disconnectedButton.setOnClickListener {
            viewModel.startVPN()
        }
        binding.disconnectedButton.setOnFocusChangeListener { _, hasFocus ->
            onConnectingFocusChanged(hasFocus)
        }

        binding.connectingButton.setOnClickListener {
            viewModel.stopVPN()
        }
        binding.connectingButton.setOnFocusChangeListener { _, hasFocus ->
            onConnectingFocusChanged(hasFocus)
        }

        binding.connectedButton.setOnClickListener {
            viewModel.stopVPN()
        }
        binding.connectedButton.setOnFocusChangeListener { _, hasFocus ->
            onConnectingFocusChanged(hasFocus)
        }

        binding.disconnectingButton.setOnClickListener {
            viewModel.startVPN()
        }
        binding.disconnectingButton.setOnFocusChangeListener { _, hasFocus ->
            onConnectingFocusChanged(hasFocus)
        }

        // Focus that lands on the layout is passed on to changeText, so the focus highlight rests
        // on the text.
        binding.changeServerLayout.setOnFocusChangeListener { _, _ ->
            binding.changeText.requestFocus()
        }

        // Must come before the findViewById calls below, because mSlideMenu is lateinit and only
        // setupLeftMenu assigns it.
        setupLeftMenu()
        mSlideMenu.findViewById<View>(R.id.account_button).setOnClickListener {
            selectMenu(ACCOUNT)
        }
        mSlideMenu.findViewById<View>(R.id.settings_button).setOnClickListener {
            selectMenu(SETTINGS)
        }
        mSlideMenu.findViewById<View>(R.id.help_button).setOnClickListener {
            selectMenu(HELP)
        }

        binding.changeServerLayout.setOnClickListener {
            showServerActivity()
        }
        binding.changeText.setOnClickListener {
            showServerActivity()
        }

        // Tutorial card listeners
        binding.tutorialLayout.setOnClickListener {
            hideTutorial()
            viewModel.onHideTutorialClick()
        }
        binding.tutorialCloseButton.setOnClickListener {
            hideTutorial()
            viewModel.onHideTutorialClick()
        }

        // updateText sets the same version string again, so a change here must be made in both
        // places.
        mSlideMenu.findViewById<TextView>(R.id.version_text).text =
            getString(R.string.version_build, "4.1.10", 202)

        val task = object : TimerTask() {
            override fun run() {
                // Runs on the timer thread. Only the view update is posted to the main thread, and
                // nothing is posted unless the last recorded state is CONNECTED.
                if (connectionState == ConnectionState.CONNECTED) {
                    runOnUiThread {
                        // Example: 3,725,000 ms gives rest 3725, hour 1, minute (3725 − 3600) / 60
                        // = 2 and seconds 3725 % 60 = 5, so the text shows 1:02:05.
                        val rest = (viewModel.getConnectionTime() / 1000).toInt()
                        val hour = rest / 3600
                        val minute = (rest - 3600 * hour) / 60
                        val seconds = rest % 60
                        binding.connectedTimeTextView.text = getString(R.string.connected_time, hour, minute, seconds)
                    }
                }
            }
        }
        timerTask = task

        // The first run has no delay, and later runs come every 1000 ms.
        durationTimer.schedule(task, 0, 1000)

        // Sweeps progress from 0 to 100 every 5000 ms and repeats until onDestroy, even while
        // connectingProgress is hidden.
        val objectAnimator = ObjectAnimator.ofInt(binding.connectingProgress, "progress", 0, 100)
        objectAnimator.repeatCount = ObjectAnimator.INFINITE
        objectAnimator.duration = 5000
        objectAnimator.start()
        animator = objectAnimator

        viewModel.init()
    }

    /**
     * Focus grows the ring from 234 dp to 244 dp. A fresh LayoutParams replaces any earlier rules
     * and margins, so CENTER_IN_PARENT has to be added again each time.
     */
    private fun onConnectingFocusChanged(hasFocus: Boolean) {
        val layoutParams = if (hasFocus) {
            RelativeLayout.LayoutParams(Util.dpToPx(244), Util.dpToPx(244))
        } else {
            RelativeLayout.LayoutParams(Util.dpToPx(234), Util.dpToPx(234))
        }
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)

        binding.connectingProgress.layoutParams = layoutParams
    }

    /**
     * Re-applies all static strings, for example after a language change, then replays the current
     * state so the state texts are reloaded. If no state has been set yet, it uses NOT_CONNECTED.
     * The menuView entries are nullable and are skipped if missing.
     */
    override fun updateText() {
        menuView[0]?.setText(R.string.my_account)
        menuView[1]?.setText(R.string.vpn_settings)
        menuView[2]?.setText(R.string.help_support)
        mSlideMenu.findViewById<TextView>(R.id.version_text).text =
            getString(R.string.version_build, "4.1.10", 202)
        
        binding.changeText.setText(R.string.change)
        binding.connectionInfoText.setText(R.string.tutorial)
        binding.tutorialText.setText(R.string.tutorial)
        
        updateConnectionState(connectionState ?: ConnectionState.NOT_CONNECTED)
    }

    override fun onStop() {
        // Cancels any pending IP lookup while the screen is not visible. The container stays
        // usable for the next CONNECTED layout.
        mCompositeDisposable.clear()
        super.onStop()
    }

    override fun onDestroy() {
        // Once disposed, any Disposable added later is disposed at once, so a late IP lookup
        // cannot update views. The duration timer and the ring's sweep end with the screen.
        mCompositeDisposable.dispose()
        durationTimer.cancel()
        animator?.cancel()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SERVER_SELECT) {
            if (resultCode == Activity.RESULT_OK) {
                // data can be null, in which case both names are null and are passed on as they
                // are.
                val serviceName = data?.getStringExtra(AllServerListFragment.ARG_SERVICE_NAME)
                val serverName = data?.getStringExtra(AllServerListFragment.ARG_SERVER_NAME)
                viewModel.onServerUpdated(serviceName, serverName)
            }
        } else if (requestCode == SETTING_CHANGE) {
            if (resultCode == Activity.RESULT_OK) {
                // A confirmed settings change is applied by a stop, then a start 2000 ms later.
                restartVPN()
            }
        }
    }

    override fun updateConnectionState(state: ConnectionState) {
        // The state is recorded before the layout switch, so the timer sees it even for states the
        // when does not handle.
        this.connectionState = state
        
        when(state) {
            ConnectionState.CONNECTED -> {
                showConnectedLayout()
                hideConnectionTooltip()
            }
            ConnectionState.CONNECTING -> {
                showConnectingLayout()
                hideConnectionTooltip()
            }
            ConnectionState.DISCONNECTING -> {
                showDisconnectingLayout()
                hideConnectionTooltip()
            }
            ConnectionState.NOT_CONNECTED -> {
                showDisconnectedLayout()
                hideConnectionTooltip()
            }
            else -> {}
        }
    }

    override fun updateServerUI(text: String?, imageUrl: String?) {
        // The empty lambda means nothing extra happens once the image loads or the fallback is
        // used.
        binding.flagImageView.loadImageWithFallback(imageUrl) {}
        
        binding.countryNameTextView.text = text
    }

    /**
     * startVPN runs 2000 ms after stopVPN on a new Timer thread, not the main thread. Each call
     * creates another Timer, which ends after its one run.
     */
    override fun restartVPN() {
        viewModel.stopVPN()

        val restartTimer = Timer()
        val restartTimerTask = object : TimerTask() {
            override fun run() {
                viewModel.startVPN()
                // Cancelling from inside its own task ends this timer's thread after the single
                // run.
                restartTimer.cancel()
            }
        }
        restartTimer.schedule(restartTimerTask, 2000)
    }

    override fun startShadowsocks() {
        ShadowsocksService.startService()
    }

    override fun stopShadowsocks() {
        ShadowsocksService.stopService()
    }

    private fun showDisconnectedLayout() {
        // runOnUiThread lets the state methods be called from any thread, and it runs at once when
        // already on the main thread.
        runOnUiThread {
            binding.disconnectedStatusTextView.setText(R.string.vpn_off)
            binding.disconnectedTimeTextView.setText(R.string.not_connected)
            binding.ipAddressTextView.visibility = View.GONE
            binding.disconnectedButton.visibility = View.VISIBLE
            binding.connectingButton.visibility = View.GONE
            binding.connectedButton.visibility = View.GONE
            binding.disconnectingButton.visibility = View.GONE
            binding.connectingProgress.visibility = View.GONE
            binding.disconnectedStatusLayout.visibility = View.VISIBLE
            binding.connectingStatusLayout.visibility = View.GONE
            binding.connectedStatusLayout.visibility = View.GONE
            binding.disconnectingStatusLayout.visibility = View.GONE
        }
    }

    override fun showConnectingLayout() {
        runOnUiThread {
            binding.connectingStatusTextView.setText(R.string.connecting)
            binding.ipAddressTextView.visibility = View.GONE
            binding.disconnectedButton.visibility = View.GONE
            binding.connectingButton.visibility = View.VISIBLE
            binding.connectedButton.visibility = View.GONE
            binding.disconnectingButton.visibility = View.GONE
            binding.connectingProgress.visibility = View.VISIBLE
            binding.disconnectedStatusLayout.visibility = View.GONE
            binding.connectingStatusLayout.visibility = View.VISIBLE
            binding.connectedStatusLayout.visibility = View.GONE
            binding.disconnectingStatusLayout.visibility = View.GONE
        }
    }

    private fun showConnectedLayout() {
        runOnUiThread {
            binding.connectedStatusTextView.setText(R.string.vpn_on)
            binding.ipAddressTextView.visibility = View.VISIBLE
            binding.disconnectedButton.visibility = View.GONE
            binding.connectingButton.visibility = View.GONE
            binding.connectedButton.visibility = View.VISIBLE
            binding.connectingProgress.visibility = View.GONE
            binding.disconnectingButton.visibility = View.GONE
            binding.disconnectedStatusLayout.visibility = View.GONE
            binding.connectingStatusLayout.visibility = View.GONE
            binding.connectedStatusLayout.visibility = View.VISIBLE
            // Resets the timer text to 0:00:00 so the screen does not wait for the next one-second
            // tick.
            binding.disconnectingStatusLayout.visibility = View.GONE
            //initially set
            binding.connectedTimeTextView.setText(getString(R.string.connected_time, 0, 0, 0))

            //initially set
            binding.ipAddressTextView.text = getString(R.string.loading)
            // Handler() binds to the current looper, which here is the main one inside
            // runOnUiThread. Each CONNECTED update schedules another lookup after 1000 ms, and its
            // Disposable joins the composite so onStop or onDestroy can cancel it.
            Handler().postDelayed({
                mCompositeDisposable.add(viewModel.getIpAddressObservable())
            }, 1000)
        }
    }

    /**
     * Writes the view directly, so it must be called on the main thread. The same holds for
     * onFailedToLoadIpAddress.
     */
    override fun onNewIpAddress(ip: String?) {
        LOGGER.debug("Succeeded to load IP address")
        binding.ipAddressTextView.text = getString(R.string.your_new_ip, ip)
    }

    override fun onFailedToLoadIpAddress() {
        LOGGER.error("Failed to load IP address")
        binding.ipAddressTextView.setText(R.string.failed_to_load)
    }

    /**
     * Resource-based messages use a short toast, while the String overload below uses a long one.
     */
    override fun toast(textResId: Int) {
        Toast.makeText(this, textResId, Toast.LENGTH_SHORT).show()
    }

    override fun showDisconnectingLayout() {
        runOnUiThread {
            binding.disconnectingStatusTextView.setText(R.string.disconnecting)
            binding.ipAddressTextView.visibility = View.GONE
            binding.disconnectedButton.visibility = View.GONE
            binding.connectingButton.visibility = View.GONE
            binding.connectedButton.visibility = View.GONE
            binding.disconnectingButton.visibility = View.VISIBLE
            binding.connectingProgress.visibility = View.VISIBLE
            binding.disconnectedStatusLayout.visibility = View.GONE
            binding.connectingStatusLayout.visibility = View.GONE
            binding.connectedStatusLayout.visibility = View.GONE
            binding.disconnectingStatusLayout.visibility = View.VISIBLE
        }
    }

    /**
     * The tutorial card's visibility is only changed here and in hideTutorial. Its tap handlers
     * also report the hide to the view model.
     */
    override fun showTutorial() {
        binding.tutorialCard.visibility = View.VISIBLE
    }

    override fun hideTutorial() {
        binding.tutorialCard.visibility = View.GONE
    }

    /**
     * The tooltip stays visible until the next updateConnectionState call hides it.
     */
    override fun showConnectionTooltip(message: String) {
        runOnUiThread {
            binding.connectionInfoText.text = message
            binding.connectionInfoCard.visibility = View.VISIBLE
        }
    }

    private fun hideConnectionTooltip() {
        runOnUiThread {
            binding.connectionInfoCard.visibility = View.GONE
        }
    }

    private fun showMenu() {
        mSlideMenu.toggle()
    }

    /**
     * Index 0 holds account, 1 settings and 2 help. The array is filled only by setupLeftMenu, so
     * updateText must not run before setupViews.
     */
    lateinit var menuView: Array<Button?>
    private fun setupLeftMenu() {
        val menu = SlidingMenu(this)
        menu.mode = SlidingMenu.LEFT
        // The visible menu width equals sideMenuOffset. For example, a 1080 px display with a 300
        // px dimension gives a behind offset of 780 px.
        menu.behindOffset = windowManager.defaultDisplay.width -
                menu.resources.getDimension(R.dimen.sideMenuOffset).toInt()
        menu.fadeDegree = 0.35f
        menu.setFadeEnabled(true)
        menu.isSlidingEnabled                       = true
        // Margin touch mode means swipes open or close the menu only from the edge. The menu
        // button toggles it as well.
        menu.touchModeAbove                         = SlidingMenu.TOUCHMODE_MARGIN
        menu.touchModeBehind                        = SlidingMenu.TOUCHMODE_MARGIN
        // The menu is attached before its layout is set, and after this the activity's
        // findViewById reaches the menu buttons.
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT)
        menu.setMenu(R.layout.side_menu)
        mSlideMenu                                  = menu
        menuView                                    = arrayOfNulls(3)
        menuView[0]                                 = findViewById<Button>(R.id.account_button)
        menuView[1]                                 = findViewById<Button>(R.id.settings_button)
        menuView[2]                                 = findViewById<Button>(R.id.help_button)
    }

    private fun selectMenu(position: Int) {
        // Closes the menu before the chosen screen opens.
        mSlideMenu.toggle()
        displayView(position)
    }

    private fun displayView(position: Int) {
        // Codes not listed here do nothing.
        if (position == ACCOUNT) {
            showAccountActivity()
        } else if (position == SETTINGS) {
            showSettingActivity()
        } else if (position == HELP) {
            showHelpActivity()
        }
    }

    //rate dialog
    override fun tryShowAppRateDialog() {
        // monitor records this launch toward the dialog conditions before the check runs.
        AppRate.with(this)
            .monitor()
        AppRate.showRateDialogIfMeetsConditions(this)
    }

    /**
     * Server change dialog
     */
    override fun showServerChangedDialog(serviceName: String?, serverName: String?) {
        // Continue passes the same names on to onServerChanged. Cancel has a null listener, so it
        // only dismisses the dialog.
        AlertDialog.Builder(this)
            .setTitle(R.string.server_change_title)
            .setMessage(R.string.server_change_description)
            .setPositiveButton(
                R.string.server_change_continue
            ) { _, _ -> viewModel.onServerChanged(serviceName, serverName) }
            .setNeutralButton(
                R.string.cancel,
                null
            )
            .show()
    }

    /**
     * Wrong password Message
     */
    override fun showIncorrectPasswordMessage() {
        toast("Wrong password! Log out from the VPN app and log in")
    }

    /**
     * Subscription expired
     */
    override fun showSubscriptionExpiredMessage() {
        toast("Subscription expired! Renew your subscription")
    }

    fun toast(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    }

    // show server activity
    private fun showServerActivity() {
        startActivityForResult(Intent(this, ServerListActivity::class.java), SERVER_SELECT)
    }

    // show account activity
    private fun showAccountActivity() {
        startActivity(Intent(this, AccountActivity::class.java))
    }

    // show setting activity
    private fun showSettingActivity() {
        startActivityForResult(Intent(this, SettingActivity::class.java), SETTING_CHANGE)
    }

    //show help activity
    private fun showHelpActivity() {
        startActivity(Intent(this, HelpActivity::class.java))
    }

    override fun askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                LOGGER.debug("Notification PERMISSION_GRANTED")
            } else {
                LOGGER.debug("Notification PERMISSION_NOT_GRANTED")
                // Whatever the user chooses is ignored by the launcher's empty callback.
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    companion object {
        private val LOGGER = LoggerFactory.getLogger(MainActivity::class.java)
        
        /**
         * These codes are passed to startActivityForResult and matched in onActivityResult.
         */
        private const val SERVER_SELECT = 10002
        private const val SETTING_CHANGE = 10003
    }
}
