/*
 * Checks that the default API base heads the fallback list and that both APK update URLs end in
 * the same file name.
 */
package solutions.shieldnet.vpn

import org.junit.Assert.assertEquals
import org.junit.Test

class ShieldNetConfigTest {
    @Test
    fun primaryBaseComesFirstAndUpdateCopiesMatch() {
        assertEquals(ShieldNetConfig.DEFAULT_API_BASE_URL, ShieldNetConfig.API_BASE_URLS.first())
        assertEquals(ShieldNetConfig.APK_UPDATE_URL.substringAfterLast('/'), ShieldNetConfig.APK_UPDATE_BACKUP_URL.substringAfterLast('/'))
    }
}
