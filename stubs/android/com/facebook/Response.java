// Stands in for the Facebook SDK 3 (com.facebook.Response).
package com.facebook;

/**
 * Empty, unlike the SDK class, which holds the result and any error.
 */
public class Response {
}
