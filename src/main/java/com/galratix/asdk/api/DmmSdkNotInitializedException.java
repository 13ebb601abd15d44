/*
 * Unchecked exception with no message, identified by its type alone.
 */
package com.galratix.asdk.api;

/**
 * DmmSdk was used before DmmSdk.initialize.
 */
public class DmmSdkNotInitializedException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
