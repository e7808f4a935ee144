/*
 * Records a generic type: an anonymous subclass fixes T, and the constructor reads it back through
 * reflection.
 */
package com.fenreno.mobile.ad.base.utils.typetoken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type: new TypeToken&lt;X&gt;(){}.getType() gives X.
 */
public abstract class TypeToken<T> {

    private final Type type;

    protected TypeToken() {
        // A subclass that names no type argument makes this cast throw ClassCastException.
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public final Type getType() {
        return type;
    }
}
