/*
 * get may return null. The provider that newProvider returns always yields null, so it never
 * supplies credentials.
 */
package games.my.mrgs.support.internal.common

import org.json.JSONObject

/**
 * The user's social-login credentials that an auth request carries.
 */
fun interface CredentialsProvider {
    fun get(): JSONObject?

    companion object {
        /**
         * No social-login module is part of this build, so the provider has no credentials.
         */
        fun newProvider(): CredentialsProvider = CredentialsProvider { null }
    }
}
