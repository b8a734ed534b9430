/*
 * Maps a numeric error code from the server to a fixed user-facing message. Codes 101 and 201 to
 * 212 each have their own text. Any other code uses the server's own message, or a generic retry
 * message when that is null or empty.
 */
package id.velrivan.app.connection

class ErrorMessages {
    companion object {
        fun getErrorMessage(code: Int, defaultMessage: String?): String {
            when (code) {
                101 -> return "Maaf, alamat berada di luar jangkauan kami."
                201 -> return "Tidak ada AkuCuci di sekitar alamat anda."
                202 -> return "Produk yang tidak tersedia."
                203 -> return "Pesanan tidak memenuhi syarat minimum bobot."
                204 -> return "Operasi tidak sesuai"
                205 -> return "Waktu jemput tidak sesuai. Jam operasional adalah 07:00 - 20:00."
                206 -> return "Waktu jemput harus lebih dari 30 menit."
                207 -> return "Waktu jemput harus kurang dari 10 hari."
                208 -> return "Batas waktu jemput sudah lewat."
                209 -> return "Detail tidak ditemukan."
                210 -> return "Pesanan sedang diproses. Tidak dapat memperbarui pesanan."
                211 -> return "Waktu antar harus lebih dari 30 menit."
                212 -> return "Batas waktu antar sudah lewat."
                else -> {
                    // With code 999, a null or "" defaultMessage gives the generic text, while
                    // "Bad input" is returned unchanged.
                    return when (defaultMessage == null || defaultMessage == "") {
                        true -> "Maaf terjadi kesalahan. Silahkan coba lagi."
                        false -> defaultMessage!!
                    }
                }
            }
        }
    }
}
