/*
 * Parses a WireGuard config stored in shared preferences and drives a single Tunnel through its UP
 * and DOWN states. startWireGuard parses and applies the config on the calling thread, then queues
 * the UP request. stopWireGuard and onTunnelStateChanged queue onto the same one-at-a-time
 * dispatcher, so state requests run in call order. The tunnel is created on the first start and
 * reused afterwards.
 */
package com.tallanex.privatevpn.vpn.wireguard

import android.content.SharedPreferences
import com.wireguard.android.config.Config
import com.wireguard.android.model.Tunnel
import java.io.ByteArrayInputStream
import java.io.IOException
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

class ConfigManager(
    private val sharedPreferences: SharedPreferences
) {
    /**
     * Stays null until the first startWireGuard; later starts keep this object and only swap its
     * config.
     */
    var tunnel: Tunnel? = null
    /**
     * Read only when the tunnel is first created, so it must be set before the first
     * startWireGuard; changing it later does not reach an existing tunnel.
     */
    var listener: Tunnel.OnStateChangedListener? = null
    
    companion object {
        private val LOGGER = LoggerFactory.getLogger(ConfigManager::class.java)
        private const val DEFAULT_DNS = "172.16.0.1"
        private const val WIREGUARD_TUNNEL_NAME = "PrivateVPN"
        // One at a time, so state changes apply in the order they were asked for.
        private val TUNNEL_DISPATCHER = Dispatchers.Default.limitedParallelism(1)
    }
    
    fun startWireGuard() {
        // read the stored WireGuard config from shared preferences
        val bytes = sharedPreferences.getString("wireguard_config", "")?.toByteArray(StandardCharsets.UTF_8)
        val config = try {
            Config.from(ByteArrayInputStream(bytes))
        } catch (e: IOException) {
            // Parse failures become an unchecked IllegalArgumentException, and the throw happens
            // before any state change is queued.
            throw IllegalArgumentException("Invalid config passed to ${this::class.java.simpleName}", e)
        }
        // The config is applied before the launch below, so the queued UP acts on the new config.
        applyConfigToTunnel(config)
        GlobalScope.launch(TUNNEL_DISPATCHER) {
            tunnel?.setState(Tunnel.State.UP)
        }
    }

    fun stopWireGuard() {
        GlobalScope.launch(TUNNEL_DISPATCHER) {
            // Does nothing if startWireGuard never ran, because tunnel is still null.
            tunnel?.setState(Tunnel.State.DOWN)
        }
    }
    
    private fun applyConfigToTunnel(config: Config) {
        if (this.tunnel != null) {
            this.tunnel!!.setConfig(config)
        } else {
            // A new tunnel starts DOWN; the UP queued by startWireGuard then raises it.
            val tunnel = Tunnel(WIREGUARD_TUNNEL_NAME, config, Tunnel.State.DOWN).apply {
                setListener(this@ConfigManager.listener)
            }
            this.tunnel = tunnel
        }
    }
    
    fun onTunnelStateChanged(state: Tunnel.State) {
        GlobalScope.launch(TUNNEL_DISPATCHER) {
            tunnel?.setState(state)
        }
    }
}
