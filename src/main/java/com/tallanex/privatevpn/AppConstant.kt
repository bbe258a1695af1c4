package com.tallanex.privatevpn

/**
 * Process-wide singleton of endpoints; ipApiBaseUrl is var, so it can change at runtime.
 */
object AppConstant {

    // Host do backend.
    val apiServer: String = System.getProperty("privatevpn.apiServer") ?: "connect.backend.example"

    // URL base dos ícones dos serviços, montada a partir do host do backend.
    fun serviceIconBaseUrl(): String =
        String.format("https://%s/version/0.4/assets/img/icons/Service_", apiServer)

    // Serviço remoto, utilizado para consultar o IP do device.
    var ipApiBaseUrl: String = System.getProperty("privatevpn.ipApiBaseUrl") ?: "https://api.ipify.org/"

}
