/*
 * Unchecked exception; only its type distinguishes it from others.
 */
package com.jalleno.promoincloud.domain.repository.exception;

public class GetOfferException extends RuntimeException {
}
