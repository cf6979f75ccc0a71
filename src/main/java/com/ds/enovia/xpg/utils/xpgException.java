package com.ds.enovia.xpg.utils;

public class xpgException extends Exception
{

    private static final long serialVersionUID = 1L;

    /* Construct an instance of the exception with no parameters. */
    public xpgException()
    {

    }

    /**
     * Construct an xpgException with a specific message.
     *
     * @param message
     *            the error message
     */
    public xpgException(final String message)
    {

        super(message);

    }

    /**
     * Construct an xpgException with a specific message and the message of
     * the exception that caused it.
     *
     *
     * @param message
     *            the error message
     * @param exp
     *            the cause of this exception
     */
    public xpgException(final String message, final Exception exp)
    {

        // The cause's message is folded into the message text, and the cause is chained.
        super(message + " Detailed Message: " + (exp == null ? null : exp.getLocalizedMessage()), exp);
    }
}
