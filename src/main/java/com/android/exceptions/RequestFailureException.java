/*
 * An unchecked exception subtype that adds no members of its own.
 */
package com.android.exceptions;

public final class RequestFailureException extends RequestRuntimeException
{
}
