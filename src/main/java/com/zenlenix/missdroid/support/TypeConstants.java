package com.zenlenix.missdroid.support;

/**
 * The kinds of bank transaction.
 */
public class TypeConstants {

	public static final byte deposit = 1, withdraw = 2;
}
