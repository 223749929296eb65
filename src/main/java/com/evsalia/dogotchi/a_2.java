/*
 * Declares an empty final class with no members.
 */
package com.evsalia.dogotchi;

public final class a_2 {}
