/*
 * Declares a final class that has no fields, constructors or methods.
 */
package kr.co.cyvebex.webviewflutter;

public final class EmptyHolder {}
