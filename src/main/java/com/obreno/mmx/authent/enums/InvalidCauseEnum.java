package com.obreno.mmx.authent.enums;

/**
 * Why an answer was rejected as invalid; its message ends AMError.InvalidResponse's text.
 */
public enum InvalidCauseEnum
{
    NO_DATA("no data"),
    PARSING_ERROR("parsing error"),
    INVALID("invalid"),
    INVALID_JSON("invalid json");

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
