/*
 * Declares an empty public interface, so implementers have no methods to provide.
 */
package com.brivavio.scanner;

public interface DecodeInfoCallBack {}
