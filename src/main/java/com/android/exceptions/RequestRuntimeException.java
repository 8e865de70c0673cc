/*
 * An unchecked base for request exceptions; it declares no members.
 */
package com.android.exceptions;

public class RequestRuntimeException extends RuntimeException
{
}
