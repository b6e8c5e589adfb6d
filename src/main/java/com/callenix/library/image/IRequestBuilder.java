/*
 * Hook that receives a library request builder of type T and returns the configured builder to
 * use.
 */
package com.callenix.library.image;

public interface IRequestBuilder<T> {
    T applyBuilder(T builder);
}
