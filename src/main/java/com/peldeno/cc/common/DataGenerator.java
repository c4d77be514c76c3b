/*
 * Declares DataGenerator, an empty public class with no members.
 */
package com.peldeno.cc.common;

public class DataGenerator {
}
