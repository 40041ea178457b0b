/*
 * Declares an empty public class with no fields or methods.
 */
package com.evrara.apmservices.utils;

public class APMActionBuilder {
}
