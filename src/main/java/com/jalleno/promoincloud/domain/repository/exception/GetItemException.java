/*
 * Unchecked exception that adds no fields, message or constructors.
 */
package com.jalleno.promoincloud.domain.repository.exception;

public class GetItemException extends RuntimeException {
}
