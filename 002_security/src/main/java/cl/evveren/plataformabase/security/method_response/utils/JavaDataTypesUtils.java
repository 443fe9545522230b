package cl.evveren.plataformabase.security.method_response.utils;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ClassUtils;

public final class JavaDataTypesUtils {

    private static final Set<String> packageJavaTypes;
    static{
        Set<String> set = new HashSet<String>();
        set.add("java.lang");
        set.add("java.math");
        set.add("java.sql");
        set.add("java.io");
        packageJavaTypes = Collections.unmodifiableSet(set);
    }

    private JavaDataTypesUtils(){

    }

    public static Boolean isPrimitiveType(Object object){
        Class clase = object.getClass();
        return ClassUtils.isPrimitiveWrapper(clase);
    }

    public static Boolean isBasicJavaType(Object object){
        Class clase = object.getClass();
        String packageName = clase.getPackage().getName();
        return packageJavaTypes.contains(packageName);
    }

    public static Boolean isCollectionType(Object object){
        return object instanceof Collection;
    }

    public static Boolean isMapType(Object object){
        return object instanceof Map;
    }

    public static Boolean isArray(Object object){
        return object.getClass().isArray();
    }

    public static Boolean isPrimitiveArray(Object object){
        return object.getClass().getComponentType().isPrimitive();
    }

    public static void setObjectToNull(Field field, Object objectValue) throws IllegalAccessException {
        field.setAccessible(true);
        Class fieldClass = field.getType();
        String fieldClassString = fieldClass.toString();
        switch(fieldClassString) {
            case "int": evaluateInt(field, objectValue);
                        break;
            case "float": evaluateFloat(field, objectValue);
                            break;
            case "double": evaluateDouble(field, objectValue);
                break;
            case "boolean": evaluateBoolean(field, objectValue);
                break;
            case "short": evaluateShort(field, objectValue);
                break;
            case "long": evaluateLong(field, objectValue);
                break;
            case "byte": evaluateByte(field, objectValue);
                break;
            case "char": evaluateChar(field, objectValue);
                break;
            default: evaluateDefault(field, objectValue);
        }
        field.setAccessible(false);
    }

    public static void evaluateInt(Field field, Object objectValue) throws IllegalAccessException {
        field.setInt(objectValue, 0);
    }

    public static void evaluateFloat(Field field, Object objectValue) throws IllegalAccessException {
        field.setFloat(objectValue, 0);
    }

    public static void evaluateDouble(Field field, Object objectValue) throws IllegalAccessException {
        field.setDouble(objectValue, 0);
    }

    public static void evaluateBoolean(Field field, Object objectValue) throws IllegalAccessException {
        field.setBoolean(objectValue, false);
    }

    public static void evaluateShort(Field field, Object objectValue) throws IllegalAccessException {
        field.setShort(objectValue, (short) 0);
    }

    public static void evaluateLong(Field field, Object objectValue) throws IllegalAccessException {
        field.setLong(objectValue, 0);
    }

    public static void evaluateByte(Field field, Object objectValue) throws IllegalAccessException {
        field.setByte(objectValue, (byte) 0);
    }

    public static void evaluateChar(Field field, Object objectValue) throws IllegalAccessException {
        field.setChar(objectValue, '\u0000');
    }

    public static void evaluateDefault(Field field, Object objectValue) throws IllegalAccessException {
        field.set(objectValue,null);
    }
}
