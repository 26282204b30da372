/*
 * Unchecked exception with no members; callers need not declare it.
 */
package com.jalleno.promoincloud.domain.repository.exception;

public class GetPageException extends RuntimeException {
}
