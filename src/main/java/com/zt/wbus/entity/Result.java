package com.zt.wbus.entity;

/**
 * Base of the results read with gson from a whole response; each subclass adds its data field.
 */
public class Result {
}
