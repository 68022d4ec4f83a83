/*
 * Maps between JSON text and objects by reflection over their public fields, using org.json.
 * fromJson makes an instance through the no-argument constructor, and populateFields fills it,
 * recursing into nested objects and lists of objects. toJson and writeFields walk the fields the
 * same way in the other direction. getJsonKey picks each field's key, isSimpleType decides which
 * values are copied directly, and coerceNumber adapts parsed numbers to the field type. The entry
 * points and both recursive helpers are static synchronized on the class, so only one conversion
 * runs at a time.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yzmg.anum.GsonName;

public class JsonReflector {
    public static WmLogger logger = WmLogger.newLoggerForClass(JsonReflector.class);

    /**
     * t needs an accessible no-argument constructor, and json must be a JSON object, not an array,
     * or JSONException is thrown.
     */
    public static synchronized <T> T fromJson(Class<T> t, String json) throws IllegalAccessException, InstantiationException, JSONException {
        T instance = t.newInstance();
        populateFields(t, json, instance);
        return instance;
    }

    /**
     * Fills the public fields of the given object from the JSON text.
     */
    private static synchronized void populateFields(Class clazz, String json, Object tag) throws IllegalAccessException, InstantiationException, JSONException {
        JSONObject node = new JSONObject(json);
        Field[] fields = clazz.getFields();
        for (int i = 0; i < fields.length; i++) {
            fields[i].setAccessible(true);
            Class type = fields[i].getType();

            String jsonKey = getJsonKey(fields[i]);
            if (isSimpleType(type)) {
                try {
                    // A missing key gives null from opt. A wrapper or String field then becomes
                    // null, while a primitive field makes set throw; that exception is only
                    // logged, and the field stays unchanged. Numbers are adapted first, e.g. a
                    // parsed Double 1.5 becomes Float 1.5 for a float field, which set would
                    // otherwise reject.
                    Object value = coerceNumber(type, node.opt(jsonKey));
                    fields[i].set(tag, value);
                } catch (Exception e) {

                    WmLogger.newLoggerWithTag("Gson").debug(e.getMessage());
                }
            } else if (type == List.class) {
                ArrayList tags = null;
                try {
                    tags = new ArrayList();
                } catch (Exception e) {
                    continue;
                }
                // The element class comes from the declared generic type. A raw List, or a type
                // argument that is a wildcard or a type variable, leaves the field unset.
                Type genericType = fields[i].getGenericType();
                if (genericType != null) {
                    String str = genericType.toString();
                    System.out.println(str);
                    if (genericType instanceof ParameterizedType) {
                        ParameterizedType pt = (ParameterizedType) genericType;
                        Type argType = pt.getActualTypeArguments()[0];
                        if (argType instanceof ParameterizedType) {
                            argType = ((ParameterizedType) argType).getRawType();
                        }
                        if (!(argType instanceof Class)) {
                            continue;
                        }
                        Class<?> rawTypeArguments = (Class<?>) argType;

                        JSONArray array = node.optJSONArray(jsonKey);
                        if (array != null) {
                            final ArrayList finalTags = tags;
                            // The new list is attached before it is filled, and only when the key
                            // holds an array; otherwise the field keeps its prior value. Simple
                            // elements are stored as parsed, without coerceNumber, so a List<Long>
                            // can end up holding Integer values, and JSON null becomes Java null.
                            fields[i].set(tag, finalTags);

                            if (isSimpleType(rawTypeArguments)) {

                                for (int index = 0; index < array.length(); index++) {
                                    finalTags.add(array.isNull(index) ? null : array.get(index));
                                }

                            } else if (rawTypeArguments == List.class) {

                                // nested lists are not filled
                                for (int index = 0; index < array.length(); index++) {
                                }
                            } else {
                                // Each element must be a JSON object, or getJSONObject throws and
                                // the whole parse fails. The element is re-parsed from its text
                                // into a new instance of the element class.
                                for (int index = 0; index < array.length(); index++) {
                                    String texItem = array.getJSONObject(index).toString();
                                    Object item = rawTypeArguments.newInstance();
                                    populateFields(rawTypeArguments, texItem, item);
                                    finalTags.add(item);
                                }
                            }
                        }
                    }
                }
            } else {
                Object innerTag = null;
                try {
                    // Any other field type is built with its no-argument constructor. If that
                    // fails, as for an interface, the field is skipped, and otherwise it is set
                    // only when the key is present.
                    innerTag = type.newInstance();
                } catch (Exception e) {
                    continue;
                }
                Object object = node.opt(jsonKey);
                if (object != null && innerTag != null) {
                    fields[i].set(tag, innerTag);
                    String str = object.toString();
                    populateFields(type, str, innerTag);
                }

            }
        }
    }

    /**
     * Uses fieldName from a GsonName annotation when there is one, otherwise the Java field name;
     * other annotations are ignored.
     */
    private static String getJsonKey(Field field) {
        Annotation[] annotations = field.getAnnotations();
        if (annotations == null || annotations.length == 0) {
            return field.getName();
        } else {
            Annotation jsonName = null;
            for (Annotation annotation : annotations) {
                if (annotation instanceof GsonName) {
                    jsonName = annotation;
                    break;
                }
            }
            return jsonName == null ? field.getName() : ((GsonName) jsonName).fieldName();
        }
    }

    /**
     * Returns "" for null. A List becomes a JSON array whose items are each written as an object
     * through writeFields, e.g. [{"a":1},{"a":2}]; anything else becomes a single JSON object.
     */
    public static synchronized String toJson(Object obj) throws JSONException {
        if (obj != null) {
            String result = null;
            if (!(obj instanceof List)) {
                JSONObject node = new JSONObject();
                writeFields(obj, node);
                result = node.toString();
            } else {
                JSONArray array = new JSONArray();
                List list = (List) obj;
                int length = list == null ? 0 : list.size();

                for (int i = 0; i < length; i++) {
                    Object item = list.get(i);
                    JSONObject node = new JSONObject();
                    writeFields(item, node);
                    array.put(node);
                }
                StringBuilder sb = new StringBuilder("[");
                int jsonLength = array.length();
                for (int index = 0; index < jsonLength; index++) {
                    if (index > 0) {
                        sb.append(',');
                    }
                    sb.append(array.get(index).toString());
                }
                result = sb.append(']').toString();

            }
            WmLogger.newLoggerWithTag(JsonReflector.class.toString()).debug(result);
            return result;

        } else {
            return "";
        }
    }

    /**
     * 序列化数据
     */
    private static synchronized void writeFields(Object obj, JSONObject rootNode) throws JSONException {

        Field[] fields = obj.getClass().getFields();
        for (int i = 0; i < fields.length; i++) {
            Class type = fields[i].getType();
            Object tag = null;
            try {
                tag = fields[i].get(obj);
            } catch (Exception e) {
                continue;
            }

            String jsonKey = getJsonKey(fields[i]);
            if (isSimpleType(type)) {
                // org.json drops the key when the value is null, so null String or wrapper fields
                // are left out of the output.
                rootNode.put(jsonKey, tag);
            } else if (type == List.class) {
                List list = (List) tag;
                JSONArray array = new JSONArray();
                // A null list is written as an empty array; null elements become JSON null, and
                // non-simple elements become nested objects.
                int length = list == null ? 0 : list.size();
                for (int index = 0; index < length; index++) {
                    Object item = list.get(index);
                    if (item == null) {
                        array.put(JSONObject.NULL);
                    } else {

                        if (isSimpleType(item.getClass())) {

                            array.put(item);
                        } else {
                            JSONObject node = new JSONObject();
                            writeFields(item, node);
                            array.put(node);
                        }
                    }

                }

                rootNode.put(jsonKey, array);

            } else {
                JSONObject node = new JSONObject();
                // A null nested object is left out entirely rather than written as an empty
                // object.
                if (tag != null) {
                    rootNode.put(jsonKey, node);
                    writeFields(tag, node);
                }
            }
        }

    }


    /**
     * Only long, float and double targets, primitive or wrapper, are converted; anything else
     * passes through. So an int field given 2.7 receives a Double, which set rejects.
     */
    private static Object coerceNumber(Class type, Object value) {
        if (!(value instanceof Number)) {
            return value;
        }
        Number n = (Number) value;
        if (type == Long.class || type == long.class) {
            return n.longValue();
        }
        if (type == Float.class || type == float.class) {
            return n.floatValue();
        }
        if (type == Double.class || type == double.class) {
            return n.doubleValue();
        }
        return value;
    }

    /**
     * Primitives, their wrappers and String count as simple. short and Short are absent, so such
     * fields are handled like nested objects.
     */
    private static boolean isSimpleType(Class classType) {
        return classType == Integer.class
                || classType == int.class
                || classType == Float.class
                || classType == float.class
                || classType == Double.class
                || classType == double.class
                || classType == Boolean.class
                || classType == boolean.class
                || classType == Byte.class
                || classType == byte.class
                || classType == Character.class
                || classType == char.class
                || classType == Long.class
                || classType == long.class
                || classType == String.class;
    }
}
