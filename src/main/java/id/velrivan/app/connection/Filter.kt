/*
 * Holds string constants grouped by feature. Some are plain path segments, such as "auth/login".
 * Others append a parenthesized label to a shared path, so entries like ME, UPDATE_PASSWORD and
 * UPDATE_PROFILE stay distinct although they name the same path.
 */
package id.velrivan.app.connection

object Filter {
    //Permission
    const val REGISTER = "users"
    const val LOGIN = "auth/login"
    const val PASSWORD_FORGOT = "password/forgot"
    const val PASSWORD_RESET = "password/reset"

    //Account
    const val ME = "me"
    const val UPDATE_PASSWORD = "me(update password)"
    const val UPDATE_PROFILE = "me(update profile)"

    //Order
    const val ORDER_DETAIL = "orders(detail)"
    const val PRODUCT_AVAILABLE_PIECE = "products/available(PIECE)"
    const val PRODUCT_AVAILABLE_VOLUME = "products/available(VOLUME)"
    const val CREATE_ADDRESS = "me/addresses(CREATE)"
    const val ORDER_CREATE = "orders/transactions/place"
    /**
     * Includes a query string, unlike the other entries.
     */
    const val ORDER_IN_PROGRESS = "me/orders?status=in_progress"
    const val ORDER_HISTORY = "me/orders?status=history"
    const val TRANSACTION_CANCEL = "orders/transactions/cancel"
    const val CHANGE_PICKUP = "orders(change pickup)"
    const val ORDER_PRODUCT_DETAIL = "orders(product detail)"
    const val GET_ADDRESS = "me/addresses(GET)"
    const val DELETE_ADDRESS = "me/addresses(DELETE)"
}
