/*
 * Declares another empty abstract base type, also without members or behavior.
 */
package com.dorvirix.push.handler;

public abstract class HandlerBase {}
