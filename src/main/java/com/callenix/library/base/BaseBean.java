/*
 * Empty Serializable base that data classes extend to become serializable.
 */
package com.callenix.library.base;

import java.io.Serializable;

public abstract class BaseBean implements Serializable {
}
