/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.dorvirix.push.handler;

public abstract class AbstractHandler {}
