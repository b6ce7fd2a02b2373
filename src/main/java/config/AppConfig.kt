package config

import account.UserManager

object AppConfig {
    /** Base URL of the server, without a trailing slash; the tests and the start point it at the stand-in. */
    @JvmStatic
    var domainName: String = System.getProperty("yidao.baseUrl") ?: "http://127.0.0.1:8080"

    object Tenant {
        /** The selected company's organisation id (the `{cso}` path segment). */
        @JvmStatic
        fun id(): String = UserManager.organizationId()
    }

    /** Build environment; "dev" skips the update check. */
    @JvmStatic
    fun current(): String = "test"
}
