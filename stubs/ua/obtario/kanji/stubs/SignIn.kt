// Stand-in for the sign-in service: the signed-in account is account_email of the app's settings.properties.
package ua.obtario.kanji.stubs

import java.util.Properties

class SignIn {
    private val accountEmail = Properties().apply { SignIn::class.java.getResourceAsStream("/settings.properties")!!.use(::load) }
        .getProperty("account_email")
    var email: String? = accountEmail
        private set

    fun signOut() { email = null }

    fun signIn() { email = accountEmail }
}
