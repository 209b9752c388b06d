/*
 * Both parts are optional: AuthRequest leaves code or token null when the answer lacks them.
 */
package games.my.mrgs.support.internal.api.data

/**
 * The back end's answer to a support auth: the widget's code and the request and centrifuge
 * tokens.
 */
class Auth(val code: String?, val token: Token?) {
    class Token(val request: String, val centrifuge: String)
}
