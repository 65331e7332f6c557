/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.dortano.batterylover;

public class DataBindingTriggerClass { }
