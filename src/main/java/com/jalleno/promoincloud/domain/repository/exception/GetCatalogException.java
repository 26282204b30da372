/*
 * Unchecked exception with no message, cause or fields of its own.
 */
package com.jalleno.promoincloud.domain.repository.exception;

public class GetCatalogException extends RuntimeException {
}
