package app

import app.net.RetrofitClient

/** Hands out the API services built by the app's one Retrofit. */
object ServiceLocator {
    fun <T> get(service: Class<T>): T? = RetrofitClient.instance.createService(service)
}
