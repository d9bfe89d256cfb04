/*
 * Converts React Native bridge maps and arrays into plain Java Maps, Lists and boxed values,
 * recursing through nested containers. convertMap walks the keys and calls convertValue for each
 * one. convertValue and convertArray switch on ReadableType and call back into convertMap or
 * convertArray for nested maps and arrays. Null input gives null, and a map with no keys also
 * gives null rather than an empty map.
 */
package info.applike.lab.appsflyers;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadableConverter {

    public static Object convertValue(ReadableMap map, String name) {
        if (map == null) {
            return null;
        }
        ReadableType type = map.getType(name);
        switch (type) {
            case Null: return null;
            case Boolean: return map.getBoolean(name);
            case Number: {
                // JavaScript numbers arrive as doubles, and a value equal to its int cast becomes
                // an Integer, otherwise a Double. For example, 3.0 gives Integer 3 and 3.5 stays
                // Double 3.5. 5e9 stays a Double because the cast saturates to 2147483647 and the
                // comparison fails.
                double value = map.getDouble(name);
                int valueInt = (int) value;
                return value == valueInt ? (Object) valueInt : (Object) value;
            }
            case String: return map.getString(name);
            case Map: return convertMap(map.getMap(name));
            case Array: return convertArray(map.getArray(name));
            // Any type outside the six handled cases fails, naming the key in the message.
            default: throw new IllegalArgumentException("Could not convert object with key: " + name + ".");
        }
    }

    public static List<Object> convertArray(ReadableArray array) {
        if (null == array) {
            return null;
        }
        // Capacity is preset to the array size, and nulls are added in place, so each index in the
        // list matches the source index.
        List<Object> elements = new ArrayList<>(array.size());
        for (int i = 0; i < array.size(); i++) {
            ReadableType type = array.getType(i);
            switch (type) {
                case Null: {
                    elements.add(null);
                    break;
                }
                case Boolean: {
                    elements.add(array.getBoolean(i));
                    break;
                }
                case Number: {
                    double value = array.getDouble(i);
                    int valueInt = (int) value;
                    // Uses the same whole-number rule as convertValue, so [1, 1.5] becomes Integer
                    // 1 and Double 1.5.
                    elements.add(value == valueInt ? (Object) valueInt : (Object) value);
                    break;
                }
                case String: {
                    elements.add(array.getString(i));
                    break;
                }
                case Map: {
                    elements.add(convertMap(array.getMap(i)));
                    break;
                }
                case Array: {
                    elements.add(convertArray(array.getArray(i)));
                    break;
                }
                default:
                    throw new IllegalArgumentException("Could not convert object with index: " + i + ".");
            }
        }
        return elements;
    }

    public static Map<String, Object> convertMap(ReadableMap readableMap) {
        if (null == readableMap) {
            return null;
        }
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        // An empty map returns null, not an empty HashMap, so a nested empty object shows up as a
        // null entry. Callers such as RNAppsFlyer substitute their own empty map.
        if (!iterator.hasNextKey()) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            map.put(key, convertValue(readableMap, key));
        }
        return map;
    }

}
