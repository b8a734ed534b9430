/*
 * Holds a user's profile fields, stored as JSON by PreferenceHelper and read back through Gson.
 */
package id.velrivan.app.model

import java.io.Serializable

class UserModel : Serializable{

    var id : String? = null
    var fullname : String? = null
    var email : String? = null
    var mobile_number : String? = null
    var birthdate : String? = null
    var credits : String? = null
    var pin_code : String? = null
}
