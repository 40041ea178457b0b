package com.peldeto.mmx.authentication.strongauth;

/**
 * Base of the strong authentication services' responses.
 */
public class BaseResponse {
}
