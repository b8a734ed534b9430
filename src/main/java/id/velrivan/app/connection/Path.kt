/*
 * Holds endpoint paths with no leading slash. ORDER_DETAIL and PASSWORD_RESET end in a slash,
 * ready for a further segment, and the two order lists already carry a status query string.
 */
package id.velrivan.app.connection

object Path {
    const val LOGIN = "auth/login"

    const val REGISTER = "users"

    const val ME = "me"

    const val ME_ADDRESSES = "me/addresses"

    const val PRODUCT_AVAILABLE = "products/available"

    const val ORDER_CREATE = "orders/transactions/place"

    const val ORDER_DETAIL = "orders/"

    const val ORDER_IN_PROGRESS = "me/orders?status=in_progress"

    const val ORDER_HISTORY = "me/orders?status=history"

    const val TRANSACTION_CANCEL = "orders/transactions/cancel"

    const val PASSWORD_RESET = "auth/password/reset/"

    const val PASSWORD_FORGOT = "auth/password/forgot"
}
