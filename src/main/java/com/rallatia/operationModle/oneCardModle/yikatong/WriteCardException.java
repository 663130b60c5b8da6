/*
 * An enum with no constants, so null is its only possible value.
 */
package com.rallatia.operationModle.oneCardModle.yikatong;

public enum WriteCardException {
}
