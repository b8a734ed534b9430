/*
 * Serializable city entry whose nullable id and name start as null.
 */
package id.velrivan.app.model

import java.io.Serializable

class CityModel: Serializable {
    var id: String? = null
    var name: String? = null
}
