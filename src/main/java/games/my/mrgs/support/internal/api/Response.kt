/*
 * Wraps a request's result; data may be null.
 */
package games.my.mrgs.support.internal.api

class Response<T>(val data: T?)
