package com.callenix.library.net;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The type BaseResponse<arg>, so a body can be parsed as the envelope around a given data type.
 */
public class BaseRequestTypeImpl implements ParameterizedType {

    private final Type arg;

    public BaseRequestTypeImpl(Type arg) {
        this.arg = arg;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{arg};
    }

    @Override
    public Type getRawType() {
        return BaseResponse.class;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
