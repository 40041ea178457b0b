package com.obreno.mmx.authent.enums;

/**
 * Why an answer was rejected as invalid; its message ends AMError.InvalidResponse's text.
 */
public enum InvalidCauseEnum
{
    PARSING_ERROR("parsing error"),
    NO_DATA("no data"),
    INVALID_JSON("invalid json"),
    INVALID("invalid");

    private final String message;

    InvalidCauseEnum(String message)
    {
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }
}
