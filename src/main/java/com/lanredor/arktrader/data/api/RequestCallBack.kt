/*
 * Receives the outcome of one request: a success message or a failure.
 */
package com.lanredor.arktrader.data.api

interface RequestCallBack {
    fun onSuccess(message: String)
    fun onFailure(t: Throwable)
}
