// Stand-in for the laundry server behind R.string.base_url (http://127.0.0.1:8123/): users, tokens,
// profiles, addresses, the product catalogue of products.json, orders and password resets, all held
// in memory while it runs. Errors are {"code", "message"} with a 4xx status.
package server

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import kotlin.random.Random

/**
 * Runs one HTTP server on the loopback port and handles its requests one at a time. route()
 * matches the method plus the trimmed path. Registration, login, password reset, product images
 * and the laundry-side advance step need no token; every other route needs a token from login in
 * the Authorization header. Ids come from a counter per kind of record, starting at 1. An order
 * can be cancelled or rescheduled only while its status is 1, and advance steps it up to 5 and
 * then marks it finished.
 */
fun main() {
    if (LaundryServer.start()) println("Laundry server on http://127.0.0.1:${LaundryServer.port}/")
    else println("Port ${LaundryServer.port} is already taken; a server is running there")
}

class ApiError(val status: Int, val code: Int, message: String) : Exception(message)

class User(val id: Int, val email: String, var fullname: String, var password: String, var mobile: String,
           var birthdate: String?, val pinCode: String)

class Address(val id: Int, val userId: Int, val label: String, val address: String, val detail: String,
              val latitude: Double?, val longitude: Double?)

class Product(val id: Int, val name: String, val description: String, val type: String, val unit: String,
              val minimum_unit: Int, val price_per_unit: Int, val available: Boolean)

class Line(val id: Int, val product: Product, val quantity: Int)

class Order(val id: Int, val user: User, val address: Address, var pickup: OffsetDateTime, val notes: String,
            val lines: List<Line>) {
    /** 0 cancelled, 1..5 at the laundry; finished moves a 5 into the history. */
    var status = 1
    var finished = false
}

object LaundryServer {
    val port = (System.getProperty("laundry.port") ?: "8123").toInt()
    private val dir = File(System.getProperty("laundry.dir") ?: "stubs/server")
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val zone = ZoneOffset.ofHours(7)
    private val dateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx")
    private val workshop = mapOf("id" to 1, "name" to "Workshop Laundry Pusat", "address" to "Jl. Merdeka No. 1, Jakarta",
        "detail" to "", "latitude" to -6.1754, "longitude" to 106.8272)

    private var server: HttpServer? = null
    private var products = listOf<Product>()
    private var image = ByteArray(0)
    private val users = ArrayList<User>()
    private val tokens = HashMap<String, User>()
    private val resetTokens = HashMap<String, User>()
    private val addresses = ArrayList<Address>()
    private val orders = ArrayList<Order>()
    private val lastIds = HashMap<String, Int>()

    /**
     * Starts the server once; false when the port was already bound by another one (e.g. started
     * from another class loader), which is then taken as the running server.
     */
    @Synchronized
    fun start(): Boolean {
        if (server != null) return true
        products = gson.fromJson(File(dir, "products.json").readText(), Array<Product>::class.java).toList()
        image = File(dir, "product.png").readBytes()
        val created = try {
            HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        } catch (e: BindException) {
            return false
        }
        created.createContext("/") { handle(it) }
        created.start()
        server = created
        return true
    }

    @Synchronized
    private fun handle(ex: HttpExchange) {
        try {
            val answer = try {
                route(ex)
            } catch (e: ApiError) {
                send(ex, e.status, mapOf("code" to e.code, "message" to e.message))
                return
            }
            if (answer is ByteArray) send(ex, 200, answer, "image/png") else send(ex, 200, answer)
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 500, mapOf("code" to 500, "message" to "Terjadi kesalahan pada server"))
        } finally {
            ex.close()
        }
    }

    private fun send(ex: HttpExchange, status: Int, answer: Any, type: String = "application/json; charset=utf-8") {
        val bytes = if (answer is ByteArray) answer else gson.toJson(answer).toByteArray()
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun route(ex: HttpExchange): Any {
        val route = ex.requestMethod + " " + ex.requestURI.rawPath.trim('/')
        val path = route.substringAfter(' ').split('/')
        when {
            route == "POST users" -> return register(body(ex))
            route == "POST auth/login" -> return login(body(ex))
            route == "POST auth/password/forgot" -> return forgot(body(ex))
            route == "POST auth/password/reset" -> return reset(body(ex))
            route.startsWith("GET images/") && path.size == 2 ->
                return if (products.any { "${it.id}.png" == path[1] }) image else throw notFound()
            route.matches(Regex("POST laundry/orders/[^/]+/advance")) -> return advance(path[2])
        }
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val user = tokens[token] ?: throw ApiError(401, 401, "Who are you?")
        val query = query(ex.requestURI.rawQuery)
        return when {
            route == "GET me" -> data(userJson(user))
            route == "PATCH me" -> updateMe(user, body(ex))
            route == "GET me/addresses" -> data(addresses.filter { it.userId == user.id }.map(::addressJson))
            route == "POST me/addresses" -> addAddress(user, body(ex))
            route.startsWith("DELETE me/addresses/") && path.size == 3 -> {
                addresses.remove(address(user, path[2]))
                message("Alamat dihapus")
            }
            route == "GET me/orders" -> myOrders(user, query)
            route == "GET products/available" -> available(user, query)
            route == "POST orders/transactions/place" -> place(user, body(ex))
            route == "POST orders/transactions/cancel" -> cancel(user, body(ex))
            route.startsWith("GET orders/") && path.size == 2 -> data(orderJson(order(user, path[1])))
            route.startsWith("PATCH orders/") && path.size == 2 -> changePickup(user, path[1], body(ex))
            route.startsWith("GET orders/") && path.size == 3 && path[2] == "details" -> {
                val order = order(user, path[1])
                data(order.lines.map { lineJson(order, it) })
            }
            else -> throw notFound()
        }
    }

    private fun register(b: JsonObject): Any {
        if (b.text("type") != "member") throw bad("Jenis pengguna tidak dikenal")
        val email = b.need("email", "Email").lowercase()
        if ('@' !in email) throw bad("Format email salah")
        val fullname = b.need("fullname", "Nama")
        val mobile = b.need("mobile_number", "Nomor HP")
        val password = checkPassword(b)
        if (users.any { it.email == email }) throw ApiError(409, 409, "Email sudah terdaftar")
        val user = User(nextId("user"), email, fullname, password, mobile, null, "%06d".format(Random.nextInt(1000000)))
        users.add(user)
        return data(userJson(user))
    }

    private fun login(b: JsonObject): Any {
        val email = b.text("email")?.trim()?.lowercase()
        val user = users.find { it.email == email && it.password == b.text("password") }
            ?: throw bad("Email atau password salah")
        val token = newToken()
        tokens[token] = user
        return data(mapOf("token" to token))
    }

    private fun forgot(b: JsonObject): Any {
        val email = b.text("email")?.trim()?.lowercase()
        val user = users.find { it.email == email } ?: throw ApiError(404, 404, "Email tidak terdaftar")
        val token = newToken()
        resetTokens[token] = user
        println("Reset password ${user.email}: http://127.0.0.1:$port/auth/password/reset/$token")
        return message("Link reset password sudah dikirim ke ${user.email}")
    }

    private fun reset(b: JsonObject): Any {
        val token = b.text("token") ?: ""
        val user = resetTokens[token] ?: throw ApiError(404, 404, "Link reset password tidak dikenal atau sudah dipakai")
        user.password = checkPassword(b)
        resetTokens.remove(token)
        return message("Password sudah diganti")
    }

    private fun updateMe(user: User, b: JsonObject): Any {
        if (b.has("password")) {
            if (b.text("old_password") != user.password) throw bad("Password lama salah")
            user.password = checkPassword(b)
            return data(userJson(user))
        }
        val fullname = b.text("fullname")?.trim() ?: user.fullname
        val mobile = b.text("mobile_number")?.trim() ?: user.mobile
        if (fullname.isEmpty()) throw bad("Nama wajib diisi")
        if (mobile.isEmpty()) throw bad("Nomor HP wajib diisi")
        val birthdate = b.text("birthdate")?.trim().let {
            when {
                it == null -> user.birthdate
                it.isEmpty() -> null
                else -> try {
                    LocalDate.parse(it).toString()
                } catch (e: Exception) {
                    throw bad("Tanggal lahir harus berformat yyyy-MM-dd")
                }
            }
        }
        user.fullname = fullname
        user.mobile = mobile
        user.birthdate = birthdate
        return data(userJson(user))
    }

    private fun checkPassword(b: JsonObject): String {
        val password = b.text("password") ?: ""
        if (password.length < 8) throw bad("Password minimal 8 karakter")
        if (password != b.text("password_confirmation")) throw bad("Konfirmasi password tidak sama")
        return password
    }

    private fun addAddress(user: User, b: JsonObject): Any {
        val address = Address(nextId("address"), user.id, b.need("label", "Nama alamat"), b.need("address", "Alamat"),
            b.text("detail") ?: "", b.text("latitude")?.toDoubleOrNull(), b.text("longitude")?.toDoubleOrNull())
        addresses.add(address)
        return data(addressJson(address))
    }

    private fun available(user: User, query: Map<String, String>): Any {
        address(user, query["address_id"])
        val type = query["type"] ?: throw bad("Jenis produk wajib diisi")
        return page(products.filter { it.available && it.type == type }.map(::productJson), query)
    }

    private fun myOrders(user: User, query: Map<String, String>): Any {
        val mine = orders.filter { it.user === user }
        val list = when (query["status"]) {
            "in_progress" -> mine.filter { it.status > 0 && !it.finished }
            "history" -> mine.filter { it.status == 0 || it.finished }
            else -> throw bad("Status pesanan tidak dikenal")
        }
        return page(list.sortedByDescending { it.id }.map(::orderJson), query)
    }

    private fun place(user: User, b: JsonObject): Any {
        val address = address(user, b.text("address_id"))
        val pickup = pickup(b.text("pickup_date"))
        val items = b.get("products")?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonObject }.orEmpty()
        if (items.isEmpty()) throw bad("Pilih minimal satu produk")
        val chosen = items.map { it.asJsonObject }.map { item ->
            val product = products.find { it.available && it.id.toString() == item.text("product_id") }
                ?: throw ApiError(422, 202, "Produk tidak tersedia")
            val quantity = item.text("quantity")?.toIntOrNull() ?: 0
            if (quantity < 1) throw bad("Jumlah ${product.name} harus lebih dari nol")
            if (quantity < product.minimum_unit) throw ApiError(422, 203, "Jumlah ${product.name} di bawah minimum")
            product to quantity
        }
        val order = Order(nextId("order"), user, address, pickup, b.text("notes") ?: "",
            chosen.map { Line(nextId("line"), it.first, it.second) })
        orders.add(order)
        return data(orderJson(order))
    }

    private fun cancel(user: User, b: JsonObject): Any {
        val order = changeable(order(user, b.text("id")))
        order.status = 0
        return data(orderJson(order))
    }

    private fun changePickup(user: User, id: String, b: JsonObject): Any {
        val order = changeable(order(user, id))
        order.pickup = pickup(b.text("pickup_date"))
        return data(orderJson(order))
    }

    private fun changeable(order: Order): Order {
        if (order.status == 0) throw ApiError(422, 204, "Pesanan sudah dibatalkan")
        if (order.status > 1) throw ApiError(422, 210, "Pesanan sedang diproses")
        return order
    }

    /** The laundry's side: 1 -> 2 -> 3 -> 4 -> 5 -> finished. */
    private fun advance(id: String): Any {
        val order = orders.find { it.id.toString() == id } ?: throw ApiError(404, 209, "Pesanan tidak ditemukan")
        when {
            order.status == 0 || order.finished -> throw ApiError(422, 204, "Pesanan sudah selesai atau dibatalkan")
            order.status < 5 -> order.status++
            else -> order.finished = true
        }
        return data(orderJson(order))
    }

    private fun pickup(text: String?): OffsetDateTime {
        val time = try {
            OffsetDateTime.parse(text).withOffsetSameInstant(zone)
        } catch (e: Exception) {
            throw bad("Waktu jemput harus berformat yyyy-MM-ddTHH:mm:00+07:00")
        }
        val minutes = time.hour * 60 + time.minute
        if (minutes < 7 * 60 || minutes > 20 * 60) throw ApiError(422, 205, "Waktu jemput di luar jam 07:00 - 20:00")
        val now = OffsetDateTime.now(zone)
        if (!time.isAfter(now.plusMinutes(30))) throw ApiError(422, 206, "Waktu jemput harus lebih dari 30 menit lagi")
        if (!time.isBefore(now.plusDays(10))) throw ApiError(422, 207, "Waktu jemput harus kurang dari 10 hari lagi")
        return time
    }

    private fun address(user: User, id: String?) = addresses.find { it.id.toString() == id && it.userId == user.id }
        ?: throw ApiError(404, 209, "Alamat tidak ditemukan")

    private fun order(user: User, id: String?) = orders.find { it.id.toString() == id && it.user === user }
        ?: throw ApiError(404, 209, "Pesanan tidak ditemukan")

    private fun page(items: List<Any>, query: Map<String, String>): Any {
        val perPage = (query["per_page"]?.toIntOrNull() ?: 10).coerceIn(1, 100)
        val page = (query["page"]?.toIntOrNull() ?: 1).coerceIn(1, 1000000)
        val shown = items.drop((page - 1) * perPage).take(perPage)
        val pagination = mapOf("total" to items.size, "count" to shown.size, "per_page" to perPage, "current_page" to page,
            "total_pages" to maxOf(1, (items.size + perPage - 1) / perPage))
        return mapOf("data" to shown, "meta" to mapOf("pagination" to pagination))
    }

    private fun userJson(u: User) = mapOf("id" to u.id, "fullname" to u.fullname, "email" to u.email,
        "mobile_number" to u.mobile, "birthdate" to u.birthdate, "credits" to 0, "pin_code" to u.pinCode)

    private fun addressJson(a: Address) = mapOf("id" to a.id, "label" to a.label, "address" to a.address,
        "detail" to a.detail, "latitude" to a.latitude, "longitude" to a.longitude)

    private fun productJson(p: Product) = mapOf("id" to p.id, "name" to p.name, "description" to p.description,
        "image_url" to "http://127.0.0.1:$port/images/${p.id}.png", "type" to p.type, "unit" to p.unit,
        "minimum_unit" to p.minimum_unit, "price_per_unit" to p.price_per_unit)

    private fun orderJson(o: Order) = mapOf("id" to o.id, "member_id" to o.user.id, "workshop_id" to workshop["id"],
        "member_pickup_address_id" to o.address.id, "pickup_date" to o.pickup.format(dateFormat),
        "delivery_date" to o.pickup.plusDays(2).format(dateFormat), "notes" to o.notes,
        "display_status" to o.status.toString(),
        "order_status" to if (o.status == 0) "cancelled" else if (o.finished) "finished" else "in_progress",
        "total_price" to o.lines.sumOf { it.product.price_per_unit * it.quantity }.toString(),
        "address" to addressJson(o.address), "member" to userJson(o.user), "workshop" to workshop)

    private fun lineJson(o: Order, l: Line) = mapOf("id" to l.id, "order_id" to o.id, "product_id" to l.product.id,
        "quantity" to l.quantity, "total_price" to (l.product.price_per_unit * l.quantity).toString(),
        "price_per_unit" to l.product.price_per_unit, "minimum_unit" to l.product.minimum_unit,
        "product" to mapOf("id" to l.product.id, "name" to l.product.name, "type" to l.product.type,
            "price_per_unit" to l.product.price_per_unit, "minimum_unit" to l.product.minimum_unit, "unit" to l.product.unit))

    private fun body(ex: HttpExchange): JsonObject = try {
        JsonParser.parseString(ex.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject
    } catch (e: Exception) {
        throw bad("Data yang dikirim tidak valid")
    }

    private fun query(raw: String?) = raw.orEmpty().split('&').filter { '=' in it }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    private fun JsonObject.text(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

    private fun JsonObject.need(key: String, label: String) =
        text(key)?.trim()?.takeIf { it.isNotEmpty() } ?: throw bad("$label wajib diisi")

    private fun nextId(kind: String) = lastIds.merge(kind, 1, Int::plus)!!

    private fun newToken() = UUID.randomUUID().toString().replace("-", "")

    private fun data(value: Any) = mapOf("data" to value)

    private fun message(text: String) = mapOf("message" to text)

    private fun bad(text: String) = ApiError(400, 400, text)

    private fun notFound() = ApiError(404, 404, "Halaman tidak ditemukan")
}
