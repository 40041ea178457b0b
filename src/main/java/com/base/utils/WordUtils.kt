package com.base.utils

/**
 * Lowercases each word and then capitalizes it, leaves one-letter words as they are, and always
 * adds a trailing space. Example: "hELLO a" gives "Hello a ".
 */
fun String.upperCaseFirstLetters(): String {
    var result = ""
    val allWords = this.split(" ")
    for (tmpWord in allWords) {
        // split the first character and run to uppercase only for first
        var newWord = tmpWord
        if (tmpWord != null) {
            if (tmpWord.length > 1) {
                newWord = tmpWord.toLowerCase().substring(0, 1).toUpperCase() + tmpWord.toLowerCase().substring(1)
            }
        }
        result += "${newWord} "
    }
    return result
}
