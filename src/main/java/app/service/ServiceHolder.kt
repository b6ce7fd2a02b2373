/*
 * Holds a single shared ServiceHolder instance typed with ServiceClient through SingletonBase.
 */
package app.service

import base.SingletonBase
import client.ServiceClient

class ServiceHolder : SingletonBase<ServiceClient>() {
    companion object {
        @JvmField
        val instance = ServiceHolder()
    }
}
