/*
 * The asynchronous result of a support request: either a response or the failure's throwable.
 */
package games.my.mrgs.support.internal.api

interface Callback<T> {
    fun onResponse(response: Response<T>)

    fun onFailure(throwable: Throwable)
}
