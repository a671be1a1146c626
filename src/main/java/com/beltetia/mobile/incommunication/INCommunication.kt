/*
 * Holds the HTTP headers shared by the network layer in one instance; instance must be assigned
 * before getInstance is first called, or it throws.
 */
package com.beltetia.mobile.incommunication

class INCommunication(val headers: HashMap<String, String>) {

    /**
     * Holder of the shared configured instance
     */
    companion object {
        @JvmField
        var instance: INCommunication? = null

        fun getInstance(): INCommunication {
            synchronized(INCommunication::class) {
                return instance ?: throw IllegalStateException("Use createInstance method to config an instance of this class.")
            }
        }
    }
}
