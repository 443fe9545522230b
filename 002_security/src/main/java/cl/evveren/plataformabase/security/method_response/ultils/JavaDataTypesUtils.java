package cl.evveren.plataformabase.security.method_response.ultils;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ClassUtils;

/**
 * Clase JavaDataTypesUtils
 * 
 * Esta clase contiene metodos que se relacionan los tipos de datos y
 * clases de Java.
 * 
 *
 */
public class JavaDataTypesUtils {
	
  private JavaDataTypesUtils(){
	    
  }
  
  /**
   * These are exact package names. Subpackages such as java.lang.reflect, and packages such as
   * java.util, are not in the set, so their objects are still walked field by field.
   */
  private static final Set<String> packageJavaTypes;
  
  static {
      Set<String> set = new HashSet<String>();
      set.add("java.lang");
      set.add("java.math");
      set.add("java.sql");
      set.add("java.io");
      // The set is made unmodifiable so this shared static set cannot change after class
      // initialization.
      packageJavaTypes = Collections.unmodifiableSet(set); 
  }

	/**
	 * isPrimitiveType: Metodo encargado de evaluar si el objeto es tipo primitivo
	 * 
	 * @param object: Campo x de la clase
	 */
	public static Boolean isPrimitiveType(final Object object) {		
		Class<?> clase = object.getClass();
		// An object holds a primitive value only boxed, in its wrapper class.
		return ClassUtils.isPrimitiveWrapper(clase);
	}
	
	/**
	 * isBasicJavaType: Metodo encargado de evaluar si el objeto pertenece a algún paquete de Java
	 * 
	 * @param object: Campo x de la clase
	 */
	public static Boolean isBasicJavaType(final Object object) {		
		Class<?> clase = object.getClass();
		// The package name is compared exactly: java.lang.String matches "java.lang", but
		// java.util.ArrayList does not. The object must be non-null.
		String packageName=clase.getPackage().getName();
		return packageJavaTypes.contains(packageName);
	}
	
	/**
	 * isCollectionType: Metodo encargado de evaluar si el objeto es instancia de Collection
	 * 
	 * @param object: Campo x de la clase
	 */
	public static Boolean isCollectionType(final Object object) {
		return object instanceof Collection<?>;
	}
	
	/**
	 * isMapType: Metodo encargado de evaluar si el objeto es instancia de Map
	 * 
	 * @param object: Campo x de la clase
	 */
	public static Boolean isMapType(final Object object) {
		return object instanceof Map<?,?>;
	}
	
	/**
	 * isArray: Metodo encargado de evaluar si el objeto es un array
	 * 
	 * @param object: Campo x de la clase
	 */
	public static Boolean isArray(final Object object) {
		return object.getClass().isArray();
	}
	
	/**
	 * isPrimitiveArray: Metodo encargado de evaluar si un array es de un tipo primitivo
	 * 
	 * @param object: Array a evaluar
	 */
	public static Boolean isPrimitiveArray(final Object object) {
		// Only valid on an array, since getComponentType returns null for any other class.
		return object.getClass().getComponentType().isPrimitive();	
	}
	
	/**
	 * setObjectToNull: Metodo encargado de establecer el valor por default segun el tipo de objeto</br>
	 * <ul>
	 * <li><code>int</code>=<code>0</code></li>
	 * <li><code>double</code>=<code>0.0</code></li>
	 * <li><code>float</code>=<code>0</code></li>
	 * <li><code>long</code>=<code>0</code></li>
	 * <li><code>short</code>=<code>0</code></li>
	 * <li><code>byte</code>=<code>0</code></li>
	 * <li><code>boolean</code>=<code>false</code></li>
	 * <li><code>char</code>=<code>'\0'</code></li>
	 * <li> default=<code>null</code></li>
	 * </ul>
	 * 
	 * @param field: Campo de un objeto
	 * @param objectValue: Objeto al cual calculara el valor
	 * @throws IllegalAccessException Cuando ocurre algún error durante el uso de Reflection
	 */
	public static void setObjectToNull(final Field field, final Object objectValue) throws IllegalAccessException{
		field.setAccessible(true);
		Class<?> fieldClass = field.getType();
		// Class.toString() on a primitive type yields just the name, e.g. "int". Reference types
		// give "class java.lang.Integer" or "interface java.util.List", so only real primitives
		// hit the named cases. Everything else, boxed wrappers included, goes to default and
		// becomes null.
		String fieldClassString=fieldClass.toString();		
			// Primitive fields need the typed setters, because Field.set with null on a primitive
			// field throws IllegalArgumentException.
			switch(fieldClassString) {
			case "int":				
				evaluateInt(field, objectValue);				
				break;			
			case "float":				
				evaluateFloat(field, objectValue);	
				break;
			case "double":				
				evaluateDouble(field, objectValue);
				break;
			case "boolean":				
				evaluateBoolean(field, objectValue);			
				break;
			case "short":
				evaluateShort(field, objectValue);
				break;
			case "long":
				evaluateLong(field, objectValue);				
				break;  
			case "byte":			
				evaluateByte(field, objectValue);
				break;
			case "char":				
				evaluateChar(field, objectValue);
				break;
			default:
				evaluateDefault(field, objectValue);
				break;
			}
		field.setAccessible(false);	
	}
	
	/**
	 * evaluateInt: Calcula el valor por default para el tipo <code>int</code>
	 * 
	 * @param field: Campo de un objeto
	 * @param objectValue: Objeto al cual calcular y colocar el valor
	 * @throws IllegalAccessException Cuando ocurre algún error durante el uso de Reflection
	 */
	public static void evaluateInt (final Field field, final Object objectValue) throws IllegalAccessException{
		field.setInt(objectValue, 0);
	}
	
	/**
	 * evaluateFloat: Calcula el valor por default para el tipo <code>float</code>
	 * 
	 * @param field: Campo de un objeto
	 * @param objectValue: Objeto al cual calcular y colocar el valor
	 * @throws IllegalAccessException Cuando ocurre algún error durante el uso de Reflection
	 */
	public static void evaluateFloat (final Field field, final Object objectValue) throws IllegalAccessException{
		field.setFloat(objectValue, 0);
	}
	
	/**
	 * evaluateDouble: Calcula el valor por default para el tipo <code>double</code>
	 * 
	 * @param field: Campo de un objeto
	 * @param objectValue: Objeto al cual calcular y colocar el valor
	 * @throws IllegalAccessException Cuando ocurre algún error durante el uso de Reflection
	 */
	public static void evaluateDouble (final Field field, final Object objectValue) throws IllegalAccessException{
		field.setDouble(objectValue, 0.0);
	}
	
	/**
	 * evaluateBoolean: Calcula el valor por default para el tipo <code>boolean</code>
	 * 
	 * @param field: Campo de un objeto
	 * @param objectValue: Objeto al cual calcular y colocar el valor
	 * @throws IllegalAccessException Cuando ocurre algún error durante el uso de Reflection
	 */
	public static void evaluateBoolean (final Field field, final Object objectValue) throws IllegalAccessException{
		field.setBoolean(objectValue, false);
	}
	
	/**
	 * evaluateShort: Calcula el valor por default para el tipo <code>short</code>
	 * 
	 * @param field: Campo de un objeto
	 * @param objectValue: Objeto al cual calcular y colocar el valor
	 * @throws IllegalAccessException Cuando ocurre algún error durante el uso de Reflection
	 */
	public static void evaluateShort (final Field field, final Object objectValue) throws IllegalAccessException{
		field.setShort(objectValue, (short) 0);
	}
	
	/**
	 * evaluateLong: Calcula el valor por default para el tipo <code>long</code>
	 * 
	 * @param field: Campo de un objeto
	 * @param objectValue: Objeto al cual calcular y colocar el valor
	 * @throws IllegalAccessException Cuando ocurre algún error durante el uso de Reflection
	 */
	public static void evaluateLong (final Field field, final Object objectValue) throws IllegalAccessException{
		field.setLong(objectValue, 0);
	}
	
	/**
	 * evaluateByte: Calcula el valor por default para el tipo <code>byte</code>
	 * 
	 * @param field: Campo de un objeto
	 * @param objectValue: Objeto al cual calcular y colocar el valor
	 * @throws IllegalAccessException Cuando ocurre algún error durante el uso de Reflection
	 */
	public static void evaluateByte (final Field field, final Object objectValue) throws IllegalAccessException{
		field.setByte(objectValue, (byte) 0);
	}
	
	/**
	 * evaluateChar: Calcula el valor por default para el tipo <code>char</code>
	 * 
	 * @param field: Campo de un objeto
	 * @param objectValue: Objeto al cual calcular y colocar el valor
	 * @throws IllegalAccessException Cuando ocurre algún error durante el uso de Reflection
	 */
	public static void evaluateChar (final Field field, final Object objectValue) throws IllegalAccessException{
		field.setChar(objectValue, (char) 0);
	}
	
	/**
	 * evaluateDefault: Calcula el valor por default para una instancia de objeto.
	 * 
	 * @param field: Campo de un objeto
	 * @param objectValue: Objeto al cual calcular y colocar el valor
	 * @throws IllegalAccessException Cuando ocurre algún error durante el uso de Reflection
	 */
	public static void evaluateDefault (final Field field, final Object objectValue) throws IllegalAccessException{	
		// Reached only for reference types, since a primitive field would reject null.
		field.set(objectValue, null);
	}
}
