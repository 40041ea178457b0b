package com.obreno.mmx.bigdataconnector.enums

/**
 * Environment of the vehicle data server; DEV rewrites the request paths (RetrofitBuilder).
 */
enum class BDEnvironment {
    DEV,
    PREPROD,
    PROD
}
