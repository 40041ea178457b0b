/*
 * Lists token kinds as sealed subclasses, each carrying a name that toString returns, and resolves
 * names back to instances by reflecting over the subclasses.
 */
package com.obreno.mmx.foundation.tools

sealed class TokenType(val name: String) {
    object OTPToken : TokenType("OTPToken")
    object CVSToken : TokenType("CVSToken")
    object CEATokenV1 : TokenType("CEATokenV1")
    object CEATokenV2 : TokenType("CEATokenV2")
    object RCZToken : TokenType("RCZToken")
    object IDToken : TokenType("IDToken")
    object CustomerID : TokenType("CustomerID")
    /**
     * Reflection creates External through its no-arg constructor, so lookups give a new instance
     * with an empty value.
     */
    data class External(val value: String = "") : TokenType("External")
    object None : TokenType("None")

    override fun toString(): String = name

    companion object {
        /**
         * Case is ignored, e.g. "idtoken" gives IDToken; no match gives None.
         */
        @JvmStatic
        @Throws(IllegalAccessException::class, InstantiationException::class)
        fun valueOf(value: String): TokenType = TokenType::class.sealedSubclasses
            .map { kc -> kc.objectInstance ?: kc.java.newInstance() }
            .firstOrNull { value.equals(it.name, ignoreCase = true) }
            ?: None

        @JvmStatic
        @Throws(IllegalAccessException::class, InstantiationException::class)
        fun values(): Array<TokenType> = TokenType::class.sealedSubclasses
            .map { kc -> kc.objectInstance ?: kc.java.newInstance() }
            .toTypedArray()
    }
}
