package com.obreno.mmx.foundation.data

/**
 * Interface to be implemented by each datasource manage stores
 */
interface DataSourceStore {

    /**
     * Create a value in the store
     * @param key the key of the value
     * @param data the value to be stored
     * @param callback can be used to get the operation status
     */
    fun create(key: String, data: Any, callback: ((Boolean) -> Unit)? = null)

    /**
     * Read a value from the store
     * @param key the key of the stored value
     * @return [Any] representing the value (need to be casted even for primitive data)
     */
    fun read(key: String) : Any?

    /**
     * Update an existing value in the store
     * @param key the key of the value
     * @param data the value to be stored
     * @param callback can be used to get the operation status
     */
    fun update(key: String, data: Any, callback: (Boolean) -> Unit)

    /**
     * Delete a value from the store
     * @param key the key of the value
     * @param callback can be used to get the operation status
     */
    fun delete(key: String, callback: ((Boolean) -> Unit)? = null)

    /**
     * Initialize the data store
     */
    fun initialize()

    /**
     * Release the data store
     */
    fun release()
}
