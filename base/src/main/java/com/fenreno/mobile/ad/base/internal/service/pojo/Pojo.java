/*
 * Converts subclasses to and from JSON by reflection, matching JSON keys to the names of the
 * fields each class declares itself. toJsonString writes every declared field as a string value.
 * fromJson parses text into a JSONObject and hands it to parseJson, which creates the target with
 * its no-argument constructor and fills it field by field, recursing into nested objects and
 * lists. parseJson is all or nothing: any key it cannot place, or any nested failure, makes the
 * whole call return null rather than a half-filled object.
 */
package com.fenreno.mobile.ad.base.internal.service.pojo;

import com.fenreno.mobile.ad.base.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Pojo 消息体
 */
@SuppressWarnings("unused")
public class Pojo {

    private static final String TAG = Pojo.class.getSimpleName();

    /**
     * Wrapper types that the scalar branch of parseJson can fill from a number, a boolean or a
     * string other than the text null; other wrappers such as Float fall into the object branch,
     * and a value for them ends the parse with null.
     */
    private static final List<Class<?>> BOXED_TYPES = Arrays.asList(Integer.class, Long.class, Double.class, Boolean.class);

    /**
     * 将 POJO 对象转化为 json 字符串
     *
     * @return 返回POJO模型json字符串, 如果解析错误, 则返回 null
     */
    public String toJsonString() {

        final Class<?> clz = this.getClass();
        Logger.e("%s->toJsonString->getClass:%s", TAG, clz.getSimpleName());

        // getDeclaredFields covers only the runtime class's own fields, so inherited fields are
        // not written.
        final Field[] fields = clz.getDeclaredFields();
        Logger.e("%s->toJsonString->Fields:%s", TAG, Arrays.asList(fields).toString());

        try {
            final JSONObject object = new JSONObject();
            for (Field field : fields) {
                field.setAccessible(true);
                try {
                    // String.valueOf turns numbers into strings and a null field into the text
                    // "null", so every JSON value written is a string.
                    object.put(field.getName(), String.valueOf(field.get(this)));
                } catch (IllegalAccessException e) {
                    // A field that cannot be read is skipped and the remaining fields are still
                    // written.
                    e.printStackTrace();
                }
            }

            return object.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将 json 字符串序列化为对应的 POJO 对象
     *
     * @param json 需要解析的json 字符串
     * @param cls  需要被解析的 POJO 模型类对象
     * @param <T>  返回解析后的 POJO 类形式
     * @return 如果解析成功, 则返回 POJO 模型实例, 否则返回 null
     */
    public static <T> T fromJson(final String json, final Class<T> cls) {
        if (cls == null) {
            return null;
        }
        try {
            if (cls.isPrimitive()) {
                return cls.cast(json);
            } else {
                final JSONObject object = new JSONObject(json);
                // An empty object {} returns null rather than an instance with default values.
                if (object.length() == 0) {
                    return null;
                }
                return parseJson(cls, object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (ClassCastException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将json对象解析为 POJO 对象
     *
     * @param classType  需要被解析的 POJO 类形式实例
     * @param jsonObject 需要解析的json对象实例
     * @return 如果解析成功, 则返回 POJO 模型实例, 否则返回 null
     */
    @SuppressWarnings("unchecked")
    public static <T> T parseJson(final Type classType, final JSONObject jsonObject) {
        if (classType == null || jsonObject == null) {
            return null;
        }

        Logger.e("%s->parseJson=>classType:%s,jsonObject:%s", TAG, classType.toString(), jsonObject.toString());

        // For a parameterized target such as Wrapper<Foo>, types keeps [Foo] so generic fields
        // below can be resolved, and clazz is the raw Wrapper class that gets instantiated.
        Type[] types = null;
        final Class<?> clazz;
        if (classType instanceof ParameterizedType) {
            final ParameterizedType parameterizedType = (ParameterizedType) classType;

            types = parameterizedType.getActualTypeArguments();
            clazz = (Class<?>) parameterizedType.getRawType();
        } else {
            clazz = (Class<?>) classType;
        }
        Logger.e("%s->parseJson=>clazz:%s", TAG, clazz.getSimpleName());

        final Object pojo;
        try {
            // Needs an accessible no-argument constructor; any failure to instantiate makes the
            // result null.
            pojo = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        Logger.e("%s->parseJson=>pojo:%s", TAG, pojo.toString());

        for (final Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {

            final String key = (String) iterator.next();

            boolean found = false;
            // Each key is looked up by a linear scan of the class's own fields, so inherited
            // fields never match.
            for (Field field : clazz.getDeclaredFields()) {
                /* 变量名与对应的属性 json 属性需要相同 */
                if (!field.getName().equals(key)) {
                    continue;
                }
                found = true;

                // The branch below is chosen from the field type and this value: primitive fields,
                // and Integer, Long, Double or Boolean fields holding a number, a boolean or a
                // string other than "null", take the scalar branch. For example an Integer field
                // with JSON null, which opt returns as JSONObject.NULL, takes the object branch
                // and is set to null, while a String field given 12 becomes "12".
                final Object object = jsonObject.opt(key);
                /* 如果不是基本类型, 也不是有值的包装类型 */
                if (!field.getType().isPrimitive() && !(BOXED_TYPES.contains(field.getType())
                        && (object instanceof String && !object.equals("null") || object instanceof Number || object instanceof Boolean))) {
                    try {
                        // A JSON null or the string "null" clears the field, since both print as
                        // "null".
                        if (object == null || String.valueOf(object).equals("null")) {
                            field.setAccessible(true);
                            field.set(pojo, null);
                            break;
                        }
                        /* 如果是String格式的变量 */
                        if (field.getType() == String.class
                                && (object instanceof String || object instanceof Number || object instanceof Boolean)) {
                            field.setAccessible(true);
                            field.set(pojo, String.valueOf(object));
                            break;
                        }
                        /* 如果是 JSONObject 格式的变量 */
                        if (object instanceof JSONObject) {
                            Object obj = null;
                            // Generic field types are resolved against the outer type arguments
                            // kept in types; a plain class type is parsed recursively as its own
                            // type.
                            final Type type = field.getGenericType();
                            if (type instanceof ParameterizedType || type instanceof TypeVariable) {
                                if (type instanceof ParameterizedType) {
                                    // A parameterized field needs outer type arguments; the JSON
                                    // object is then parsed as the field's first type argument
                                    // when that argument equals one of them, and the field is left
                                    // null when none does.
                                    if (types == null || types.length == 0) {
                                        return null;
                                    }
                                    for (Type rawType : types) {
                                        final ParameterizedType parameterizedType = (ParameterizedType) type;
                                        Type returnType = parameterizedType.getActualTypeArguments()[0];
                                        if (returnType != null && returnType.equals(rawType)) {
                                            obj = parseJson(returnType, (JSONObject) object);
                                            if (obj == null) {
                                                return null;
                                            }
                                            break;
                                        }
                                    }
                                } else {
                                    final TypeVariable typeVariable = (TypeVariable) type;
                                    // Only a type variable named exactly "T" is filled, always
                                    // from the first outer type argument; without outer type
                                    // arguments, or for another variable name, the field stays null.
                                    if (typeVariable.getName().equals("T") && types != null) {
                                        obj = parseJson(types[0], (JSONObject) object);
                                        if (obj == null) {
                                            return null;
                                        }
                                    }
                                }
                            } else {
                                // A nested object that fails to parse fails the enclosing object
                                // too.
                                obj = parseJson(field.getType(), (JSONObject) object);
                                if (obj == null) {
                                    return null;
                                }
                            }
                            field.setAccessible(true);
                            field.set(pojo, obj);
                            break;
                        }
                        /* 如果是集合类型 */
                        if (object instanceof JSONArray) {
                            final List<Object> objects = new ArrayList<>();
                            final Type type = field.getGenericType();
                            // Only a parameterized field such as List<Foo> can take an array,
                            // since its first type argument names the element class.
                            if (type == null || !(type instanceof ParameterizedType)) {
                                return null;
                            }

                            final ParameterizedType parameterizedType = (ParameterizedType) type;
                            final Class<?> returnType = (Class<?>) parameterizedType.getActualTypeArguments()[0];
                            if (returnType == null) {
                                return null;
                            }
                            final JSONArray array = (JSONArray) object;
                            for (int i = 0; i < array.length(); i++) {
                                // optJSONObject gives null for an element that is not an object,
                                // and parseJson returns null for that, so an array of strings or
                                // numbers fails the whole parse; an empty array yields an empty
                                // ArrayList.
                                final Object obj = parseJson(returnType, array.optJSONObject(i));
                                if (obj == null) {
                                    return null;
                                } else {
                                    objects.add(obj);
                                }
                            }
                            field.setAccessible(true);
                            field.set(pojo, objects);
                            break;
                        }
                        /* 无效类型 */
                        return null;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        return null;
                    }
                } else {
                    /* 如果是基本类型或有值的包装类型 */
                    try {
                        // Values are re-read with the coercing opt methods: "5" fills an int field
                        // with 5, while an unparsable or absent value gives 0, 0.0 or false;
                        // primitive types outside these four, such as float, keep their default.
                        field.setAccessible(true);
                        if (field.getType().equals(Integer.class) || field.getType().equals(int.class)) {
                            field.set(pojo, jsonObject.optInt(field.getName()));
                        } else if (field.getType().equals(Long.class) || field.getType().equals(long.class)) {
                            field.set(pojo, jsonObject.optLong(field.getName()));
                        } else if (field.getType().equals(Double.class) || field.getType().equals(double.class)) {
                            field.set(pojo, jsonObject.optDouble(field.getName(), 0.0D));
                        } else if (field.getType().equals(Boolean.class) || field.getType().equals(boolean.class)) {
                            field.set(pojo, jsonObject.optBoolean(field.getName(), false));
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        return null;
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                // Field names are unique within a class, so the scan stops at the first match.
                break;
            }
            // A JSON key with no field of the same name rejects the whole object, so any extra key
            // makes the result null.
            if (!found) {
                return null;
            }
        }

        return (T) pojo;
    }
}
