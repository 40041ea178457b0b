package com.base.domain.entities

/**
 * An enumeration that defines the build environment.
 */
enum class Environment {
    /**
     * Pre-Release environment
     */
    RECETTE,

    /**
     * Pre-Production environment
     */
    PREPROD,

    /**
     * Production environment
     */
    PROD;
}
