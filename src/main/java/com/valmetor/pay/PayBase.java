/*
 * An abstract base type with no members and no behaviour of its own.
 */
package com.valmetor.pay;

public abstract class PayBase {
}
