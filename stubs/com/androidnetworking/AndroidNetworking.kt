// Stand-in for Fast Android Networking's entry point (com.androidnetworking.AndroidNetworking):
// starts request builders whose requests are sent with OkHttp.
package com.androidnetworking

import com.androidnetworking.common.ANRequest

object AndroidNetworking {
    fun get(url: String) = ANRequest.Builder(url, ANRequest.GET)

    fun post(url: String) = ANRequest.Builder(url, ANRequest.POST)

    fun patch(url: String) = ANRequest.Builder(url, ANRequest.PATCH)

    fun delete(url: String) = ANRequest.Builder(url, ANRequest.DELETE)
}
