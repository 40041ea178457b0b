package com.obreno.pims.core.model.errors

/**
 * The last Error argument is false, so no stack trace is captured and the shared objects can be
 * thrown again and again. The cause is always null. ServerError always reports code 0, and the
 * server's own code and label travel in subError.
 */
sealed class PIMSError(
    val code: Int,
    message: String,
    val subError: SubError? = null,
) : Error(message, null, true, false) {
    /**
     * Occurs when the facade is not initialized
     */
    object FacadeNotInitialized : PIMSError(
        code = 2001,
        message = "Facade not initialized"
    )

    /**
     * Occurs when client attempts to use an api that is not supported
     */
    class ApiNotSupported(name: String) : PIMSError(
        code = 2002,
        message = "Api $name not supported"
    )

    /**
     * Occurs when a needed parameter is missing when sending a command.
     */
    class MissingParams(name: String) : PIMSError(
        code = 2101,
        message = "Missing $name parameter"
    )

    /**
     * Occurs when sending an invalid parameter
     */
    class InvalidParams(name: String) : PIMSError(
        code = 2102,
        message = "Invalid $name parameter"
    )

    /**
     * Occurs when a command which can not be executed without providing a PIN code is executed
     */
    object NeedCodePin : PIMSError(
        code = 2302,
        message = "need OTP"
    )

    /**
     * Occurs when a command has already been executed
     */
    class CommandAlreadyExecuted(name: String) : PIMSError(
        code = 2364,
        message = "$name already executed"
    )

    /**
     * Occurs when trying to stop listening to a status for which there is no listener registered.
     */
    class CommandNotRegistered(name: String) : PIMSError(
        code = 2365,
        message = "$name not registered for listening"
    )

    /**
     * Occurs when Server returns an error; the remote code and label are kept in [subError].
     */
    class ServerError(
        code: Int,
        label: String
    ) : PIMSError(
        code = 0,
        message = "Server Error",
        subError = SubError(
            code = code,
            label = label
        )
    )

}
