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
        Class fielClass = field.getType();
        String fielClassString = fielClass.toString();
        switch(fielClassString) {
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
        int v = 0;
        field.setInt(objectValue,v);
    }

    public static void evaluateFloat(Field field, Object objectValue) throws IllegalAccessException {
        float v = 0;
        field.setFloat(objectValue,v);
    }

    public static void evaluateDouble(Field field, Object objectValue) throws IllegalAccessException {
        double v = 0;
        field.setDouble(objectValue,v);
    }

    public static void evaluateBoolean(Field field, Object objectValue) throws IllegalAccessException {
        boolean v=false;
        field.setBoolean(objectValue,v);
    }

    public static void evaluateShort(Field field, Object objectValue) throws IllegalAccessException {
        short v = 0;
        field.setShort(objectValue,v);
    }

    public static void evaluateLong(Field field, Object objectValue) throws IllegalAccessException {
        long v = 0;
        field.setLong(objectValue,v);
    }

    public static void evaluateByte(Field field, Object objectValue) throws IllegalAccessException {
        byte v = 0;
        field.setByte(objectValue,v);
    }

    public static void evaluateChar(Field field, Object objectValue) throws IllegalAccessException {
        char v = '\u0000';
        field.setChar(objectValue,v);
    }

    public static void evaluateDefault(Field field, Object objectValue) throws IllegalAccessException {
        field.set(objectValue,null);
    }
}
