/*
 * Holds fixed user-facing message texts, written in Indonesian, as compile-time constants.
 */
package id.velrivan.app.connection

object Messages {
    const val PARSING_ERROR = "Maaf, terjadi kesalahan. Silahkan coba lagi"

    const val PROCESSING_REQUEST = "Permintaan sedang diproses"

    const val RTO = "Koneksi terputus. Tidak dapat terhubung dengan server. Silahkan coba lagi"
}
