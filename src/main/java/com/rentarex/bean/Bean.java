/*
 * Declares Bean, an empty public class with no fields or methods.
 */
package com.rentarex.bean;

public class Bean   {
}
