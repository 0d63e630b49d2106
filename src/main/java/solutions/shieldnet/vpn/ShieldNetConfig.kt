package solutions.shieldnet.vpn

object ShieldNetConfig {
    /**
     * Also first in API_BASE_URLS, so editing it changes the primary base.
     */
    const val DEFAULT_API_BASE_URL = "https://api.vpn-service.example/api/v1"

    // Base primária seguida de uma base alternativa.
    val API_BASE_URLS = listOf(
        DEFAULT_API_BASE_URL,
        "https://fallback.vpn-mirror.example/api/v1",
    )

    /**
     * Keep the file name and query matching APK_UPDATE_BACKUP_URL.
     */
    val APK_UPDATE_URL = "https://downloads.vpn-service.example/shieldold-vpn.apk?v=3"

    // Cópia alternativa do APK de atualização.
    val APK_UPDATE_BACKUP_URL = "https://fallback.vpn-mirror.example/shieldold-vpn.apk?v=3"
}
