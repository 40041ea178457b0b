/*
 * Two deployment targets for a caller to choose between; neither value carries extra data.
 */
package com.obreno.mmx.ceawapper.utils;

public enum CeaWrapperEnvironment {
    PREPROD, PROD
}
