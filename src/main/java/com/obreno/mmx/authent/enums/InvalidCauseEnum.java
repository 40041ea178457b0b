package com.obreno.mmx.authent.enums;

/**
 * Why an answer was rejected as invalid; its message ends AMError.InvalidResponse's text.
 */
public enum InvalidCauseEnum
{
    NO_DATA("no data"),
    INVALID("invalid"),
    INVALID_JSON("invalid json"),
    PARSING_ERROR("parsing error");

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
