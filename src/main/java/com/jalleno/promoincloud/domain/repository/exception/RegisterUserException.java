/*
 * Unchecked exception carrying nothing beyond its type and stack trace.
 */
package com.jalleno.promoincloud.domain.repository.exception;

public class RegisterUserException extends RuntimeException {
}
