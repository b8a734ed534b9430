// Stand-in for Fast Android Networking's error (com.androidnetworking.error.ANError): the HTTP
// status (0 when no answer came) and the body of the answer.
package com.androidnetworking.error

class ANError(
    val errorCode: Int,
    val errorBody: String?,
    message: String?,
    cause: Throwable?
) : Exception(message, cause)
