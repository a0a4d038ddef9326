/*
 * Turns JSON text into typed objects by reflection. parse tokenizes the text once, then toValue
 * picks a case by the target class: an array bean, a Java array, a bean, or a simple value. Array
 * items and bean fields go back through toValue, so nesting has no fixed depth. fill walks each
 * bean's class chain to set its fields, and toSimple converts leaves to String, boolean or a
 * numeric type. Any mismatch, such as an object where an array is expected, throws, and the whole
 * parse fails.
 */
package cn.briletia.common.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Fills beans from JSON with org.json: each public field (or field marked with JSONField) takes the
 * value of the key of its name. A JSONArrayBean class reads a JSON array whose items are of its
 * generic class; array fields and nested beans are read the same way. Keys the bean lacks are
 * ignored.
 */
public class JsonParser {

    /**
     * The top-level value may be an object, an array or a bare value; the cast fails unless cls
     * yields a JSONBean.
     */
    public static JSONBean parse(Class cls, String json) throws Exception {
        Object value = new JSONTokener(json).nextValue();
        return (JSONBean) toValue(cls, value);
    }

    private static Object toValue(Class type, Object value) throws Exception {
        // A JSON null gives Java null, which fill then skips, so the field keeps its default.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        // The list class is instantiated by its no-argument constructor, and each item is
        // converted to the class that list reports.
        if (JSONArrayBean.class.isAssignableFrom(type)) {
            JSONArrayBean list = (JSONArrayBean) type.newInstance();
            JSONArray array = asArray(value);
            for (int i = 0; i < array.length(); i++) {
                list.add((JSONItem) toValue(list.getGenericClass(), array.get(i)));
            }
            return list;
        }
        if (type.isArray()) {
            JSONArray array = asArray(value);
            Object result = Array.newInstance(type.getComponentType(), array.length());
            for (int i = 0; i < array.length(); i++) {
                Array.set(result, i, toValue(type.getComponentType(), array.get(i)));
            }
            return result;
        }
        // A bean's value must be a JSON object; a string or number here throws rather than being
        // coerced.
        if (JSONItem.class.isAssignableFrom(type)) {
            if (!(value instanceof JSONObject)) {
                throw new JSONException("object expected for " + type.getName());
            }
            return fill(type, (JSONObject) value);
        }
        return toSimple(type, value);
    }

    private static Object fill(Class type, JSONObject json) throws Exception {
        Object bean = type.newInstance();
        // Fields of superclasses are filled too, up to but not including Object, so inherited
        // fields are read.
        for (Class c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                // Static and final fields and fields with no matching key are left alone, so
                // absent keys never overwrite values.
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || !json.has(f.getName())) {
                    continue;
                }
                // A non-public field is set only when it is annotated, after being made
                // accessible.
                if (!Modifier.isPublic(mod)) {
                    if (!f.isAnnotationPresent(JSONField.class)) {
                        continue;
                    }
                    f.setAccessible(true);
                }
                Object v = toValue(f.getType(), json.get(f.getName()));
                if (v != null) {
                    f.set(bean, v);
                }
            }
        }
        return bean;
    }

    private static JSONArray asArray(Object value) throws JSONException {
        if (!(value instanceof JSONArray)) {
            throw new JSONException("array expected");
        }
        return (JSONArray) value;
    }

    private static Object toSimple(Class type, Object value) throws JSONException {
        // Any JSON value becomes its text here: number 3 gives "3" and a nested object gives its
        // JSON.
        if (type == String.class) {
            return String.valueOf(value);
        }
        if (type == boolean.class || type == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            if (value instanceof Number) {
                // Numbers are truncated first, so 0.5 reads as false and 2 as true.
                return ((Number) value).intValue() != 0;
            }
            // Only the text "true", in any case, gives true; "yes" gives false.
            return Boolean.valueOf(String.valueOf(value));
        }
        Number n;
        if (value instanceof Number) {
            n = (Number) value;
        } else {
            try {
                // Numeric text is parsed as a double, so "12" becomes 12.0 and then 12 for an int
                // field; text such as "true" throws.
                n = Double.valueOf(String.valueOf(value));
            } catch (NumberFormatException e) {
                throw new JSONException("number expected: " + value);
            }
        }
        // Each Number narrows by its own rules, so a long too large for an int loses its high
        // bits.
        if (type == int.class || type == Integer.class) return n.intValue();
        if (type == long.class || type == Long.class) return n.longValue();
        if (type == double.class || type == Double.class) return n.doubleValue();
        if (type == float.class || type == Float.class) return n.floatValue();
        if (type == short.class || type == Short.class) return n.shortValue();
        // Types outside these, such as char or byte, always throw.
        throw new JSONException("unsupported field type " + type.getName());
    }
}
