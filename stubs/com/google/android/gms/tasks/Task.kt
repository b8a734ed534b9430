// Stand-in for Google Play services' Task and its listeners (com.google.android.gms.tasks): a
// task whose work has already run; listeners are called on the main looper.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

class Task<TResult> private constructor(private val result: TResult?, private val exception: Exception?) {
    @Suppress("UNCHECKED_CAST")
    fun addOnSuccessListener(listener: OnSuccessListener<TResult>): Task<TResult> {
        if (exception == null) mainHandler.post { listener.onSuccess(result as TResult) }
        return this
    }

    fun addOnFailureListener(listener: OnFailureListener): Task<TResult> {
        exception?.let { mainHandler.post { listener.onFailure(it) } }
        return this
    }

    companion object {
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        internal fun <TResult> from(work: () -> TResult): Task<TResult> = try {
            Task(work(), null)
        } catch (e: Exception) {
            Task(null, e)
        }
    }
}

fun interface OnSuccessListener<TResult> {
    fun onSuccess(result: TResult)
}

fun interface OnFailureListener {
    fun onFailure(exception: Exception)
}
