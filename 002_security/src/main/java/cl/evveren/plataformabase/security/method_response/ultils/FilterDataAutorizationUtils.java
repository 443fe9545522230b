package cl.evveren.plataformabase.security.method_response.ultils;

import cl.evveren.plataformabase.security.annotation.RequireAuthorization;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.SpelEvaluationException;
import org.springframework.security.access.expression.SecurityExpressionRoot;

/**
 * Clase FilterDataAutorizationUtils</br>
 * 
 * Clase que contiene Metodos necesarios para realizar el filtrado de datos y aplicar la seguridad.
 * 
 *
 */
public class FilterDataAutorizationUtils {

    private FilterDataAutorizationUtils(){
        
    }
	
    private static Logger log = LoggerFactory.getLogger(FilterDataAutorizationUtils.class);

    // Objects whose fields are being walked on this thread, so a cycle in the graph is not followed again.
    private static final ThreadLocal<Set<Object>> enRecorrido =
            ThreadLocal.withInitial(() -> Collections.newSetFromMap(new IdentityHashMap<>()));
    
  	
	/**
	 * filterObject: Metodo principal para realizar el proceso de filtrado
	 * 
	 * @param object: Objecto a ser procesado
	 * @param parser:ExpressionParser algun parser de SpEL para evaluar la expresión
	 * @param context: SecurityExpressionRoot contexto con el cual se evalua la expresión
	 */
	public static Object filterObject(final Object object, final ExpressionParser parser, 
			final SecurityExpressionRoot context) {
		
		// A null input comes back as null and no expression is evaluated.
		Object objectValue=object;
		if(objectValue!=null) {	
			objectValue=filterNotNullObject(objectValue, parser, context);
		}
		return objectValue;	
	}
	
	/**
	 * filterNotNullObject: Esta Metodo determina si el objeto es Array, Map, Colleccion o algun otro.
	 * 
	 * @param object Objecto a ser procesado
	 * @param parser:ExpressionParser algun parser de SpEL para evaluar la expresión
	 * @param context: SecurityExpressionRoot contexto con el cual se evalua la expresión
	 */
	public static Object filterNotNullObject(final Object object, final ExpressionParser parser, 
			final SecurityExpressionRoot context) {
		
		Object objectValue=object;
		// Arrays are tested first. An object whose class lives in java.lang, java.math, java.sql
		// or java.io matches none of the branches and is returned untouched, so only arrays,
		// collections, maps and other classes are walked.
		if(JavaDataTypesUtils.isArray(objectValue)) {	
			objectValue=filterArray(objectValue, parser, context);
		}else if(JavaDataTypesUtils.isCollectionType(objectValue)){
			objectValue=filterCollection(objectValue, parser, context);
		}else if(JavaDataTypesUtils.isMapType(objectValue)){
			objectValue=filterMap(objectValue, parser, context);
		}else if(!JavaDataTypesUtils.isBasicJavaType(objectValue)){
			objectValue=filterBasicJavaType(objectValue, parser, context);
		}
		return objectValue;	
	}
	
	/**
	 * filterArray:Este metodo esta encargado de recorrer cada elemento del arreglo y evaluar si se 
	 * debe hacer el filtrado.
	 * 
	 * @param object Objecto a ser procesado
	 * @param parser:ExpressionParser algun parser de SpEL para evaluar la expresión
	 * @param context: SecurityExpressionRoot contexto con el cual se evalua la expresión
	 */
	public static Object filterArray(final Object object, final ExpressionParser parser, 
			final SecurityExpressionRoot context) {
			
		Object objectValue=object;
		int length = Array.getLength(objectValue);
		
		// The cast to Object[] is valid only for reference component types, so primitive arrays,
		// and empty ones, are returned as they are.
		if((length>0)&&(!JavaDataTypesUtils.isPrimitiveArray(objectValue))) {
			
			objectValue= filterArrayElement((Object[])objectValue, parser, context);	
		}
		return objectValue;
	}
	
	/**
	 * filterCollection: Este metodo esta encargado de recorrer cada elemento de una Collection
	 * y evaluar si se debe hacer el filtrado.
	 * 
	 * @param object Objecto a ser procesado
	 * @param parser:ExpressionParser algun parser de SpEL para evaluar la expresión
	 * @param context: SecurityExpressionRoot contexto con el cual se evalua la expresión
	 */
	public static Object filterCollection(final Object object, final ExpressionParser parser, 
			final SecurityExpressionRoot context) {
		
		Object objectValue=object;
		// An empty collection skips the type dispatch and is returned as is.
		if(!((Collection<?>) objectValue).isEmpty()) {
			objectValue= filterCollectionElement((Collection<?>)objectValue, parser, context);
		}
		return objectValue;
	}
	
	/**
	 * filterMap: Este metodo esta encargado de recorrer cada elemento de un Map
	 * y evaluar si se debe hacer el filtrado.
	 * 
	 * @param object Objecto a ser procesado
	 * @param parser:ExpressionParser algun parser de SpEL para evaluar la expresión
	 * @param context: SecurityExpressionRoot contexto con el cual se evalua la expresión
	 */
	public static Object filterMap(final Object object, final ExpressionParser parser, 
			final SecurityExpressionRoot context) {
			
		Object objectValue=object;
		if(!((Map<?,?>) objectValue).isEmpty()) {
			objectValue= filterMapElement((Map<?, ?>)objectValue, parser, context);
		}
		return objectValue;	
	}
	
	/**
	 * filterBasicJavaType: Este metodo esta encargado de evaluar si se debe hacer el filtrado.
	 * 
	 * @param object Objecto a ser procesado
	 * @param parser:ExpressionParser algun parser de SpEL para evaluar la expresión
	 * @param context: SecurityExpressionRoot contexto con el cual se evalua la expresión
	 */
	public static Object filterBasicJavaType(final Object object, final ExpressionParser parser, 
			final SecurityExpressionRoot context) {
			
		Object objectValue=object;
		// An object reached again through a cycle is already being filtered further up.
		if(!JavaDataTypesUtils.isPrimitiveType(objectValue) && enRecorrido.get().add(object)){
			try {
				objectValue=filterObjectElement(objectValue, parser, context);
			} finally {
				enRecorrido.get().remove(object);
			}
		}
		return objectValue;
	}
	
	/**
	 * filterObjectElement: Metodo donde de evalua la seguridad y se procede a realizar el filtrado del objeto
	 * 
	 * @param object Objecto a ser procesado
	 * @param parser:ExpressionParser algun parser de SpEL para evaluar la expresión
	 * @param context: SecurityExpressionRoot contexto con el cual se evalua la expresión
	 */
	public static Object filterObjectElement(final Object object, final ExpressionParser parser, 
			final SecurityExpressionRoot context) {
				
		Object objectValue = object;
		// The class-level annotation is checked first. When it denies, null is returned and no
		// field is read. Because the annotation is @Inherited, a subclass picks up its parent's
		// annotation.
		Class<?> objectClass = objectValue.getClass();
		RequireAuthorization requireAutorizationClass = objectClass.getAnnotation(RequireAuthorization.class);
		if(!hasAutorization(requireAutorizationClass, parser, context)) {
			objectValue = null;
		}else {
			// The fields declared in this class and in its superclasses are walked, up to the JDK's
			// own classes (java.*), which hold no annotated fields and do not open theirs. A
			// failure on one field is logged and the loop goes on with the next.
			for (Class<?> clase = objectClass; !clase.getName().startsWith("java."); clase = clase.getSuperclass()) {
				Field[] fields = clase.getDeclaredFields();
				for (int i = 0; i < fields.length; i++) {
					try {
						filterField(fields[i], objectValue, parser, context);
					}catch(IllegalAccessException e) {
						log.error("Error IllegalAccessException: ",e);
					}	
				}
			}
		}
		return objectValue;
	}
	
	/**
	 * filterField: Este Metodo es el que finalmente evalua el contenido de la anotación.
	 * 
	 * @param field: Campo X de un entidad,objeto,etc
	 * @param parentObjectValue: Objeto al cual pertenece el Field
	 * @param parser: ExpressionParser algun parser de SpEL para evaluar la expresión
	 * @param context: SecurityExpressionRoot contexto con el cual se evalua la expresión
	 * @throws IllegalAccessException Cuando ocurre algún error durante el uso de Reflection
	 */
	public static void filterField(Field field, Object parentObjectValue, 
			final ExpressionParser parser, final SecurityExpressionRoot context) throws IllegalAccessException {
		
		field.setAccessible(true);
		Object valueField=field.get(parentObjectValue);
		// Null fields are left alone whatever their annotation says. A primitive field is boxed by
		// get, so it is never null here.
		if(valueField!=null) {
			boolean hasAutorization;
			RequireAuthorization requireAutorizationField = field.getAnnotation(RequireAuthorization.class);
			hasAutorization = hasAutorization(requireAutorizationField, parser, context);	
			if(!hasAutorization) {
				// For a primitive field this writes the type's default (0, false, '\0'), since a
				// primitive cannot hold null.
				JavaDataTypesUtils.setObjectToNull(field, parentObjectValue);
			}
			else{
				valueField=filterObject(valueField, parser, context);
				// The value is written back because the nested call returns null when the nested
				// object's class is denied. A boxed primitive comes back unchanged and set unboxes
				// it.
				field.set(parentObjectValue, valueField);
			}						
		}
		field.setAccessible(false);
	}
	
	/**
	 * filterArrayElement: Metodo encargado de recorrer cada elemento del arreglo y llamar al Metodo {@code filterObject}
	 * para verificar si debe hacer el filtrado
	 * 
	 * @param objects: Arreglo de objetos
	 * @param parser: ExpressionParser algun parser de SpEL para evaluar la expresión
	 * @param context: SecurityExpressionRoot contexto con el cual se evalua la expresión
	 */
	public static Object[] filterArrayElement(final Object[] objects, final ExpressionParser parser, 
			final SecurityExpressionRoot context) {
			
		// Denied elements become null in place, so the caller's array is the one filtered and its
		// length never changes.
		for (int i = 0; i < objects.length; i++){
			Object object = objects[i];
			object=filterObject(object, parser, context);
			objects[i]=object;		
		}
		return objects;	
	}
	
	/**
	 * filterCollectionElement: Metodo encargado de llamar a cada metodo segun el tipo de implementacion de Collection correspondiente
	 * 
	 * @param collection: Objeto tipo Collection
	 * @param parser:ExpressionParser algun parser de SpEL para evaluar la expresión
	 * @param context:SecurityExpressionRoot contexto con el cual se evalua la expresión
	 */
	public static Collection<?> filterCollectionElement(final Collection<?> collection , final ExpressionParser parser, 
			final SecurityExpressionRoot context) {
		
		// Only List, Set and Queue are walked. Any other Collection is returned with its elements
		// unfiltered.
		Collection<?> objects= collection;
		if(objects instanceof List) {
			objects =filterListElements((List<?>)objects, parser, context);
		}else if(objects instanceof Set) {
			objects =filterSetElements((Set<?>)objects, parser, context);
		}else if(objects instanceof Queue) {
			objects =filterQueueElements((Queue<?>)objects, parser, context);	
		}	
		return objects;	
	}
		
	/**
	 * filterListElements: Metodo encargado de recorrer cada elemento de la lista, para llamar al metodo {@code filterObject}
	 * y verificar si debe hacer el filtrado.</br>
	 * Si el objecto no debe estar en la lista lo reemplaza por <code>null</code>.
	 * 
	 * @param objects: Objeto de tipo {@code List}
	 * @param parser:ExpressionParser algun parser de SpEL para evaluar la expresión
	 * @param context: SecurityExpressionRoot contexto con el cual se evalua la expresión
	 */
	@SuppressWarnings("rawtypes")
	public static List filterListElements(final List objects, final ExpressionParser parser,
			final SecurityExpressionRoot context) {
		
		// The list must support set, because elements are replaced in place. Size and indexes stay
		// the same: [a, b, c] with b denied gives [a, null, c].
		for (int i = 0; i < objects.size(); i++) {
			Object object=objects.get(i);
			object=filterObject(object, parser, context);
			objects.set(i, object);
		}
		return objects;
	}
	
	/**
	 * filterQueueElements: Metodo encargado de recorrer cada elemento de la cola, para llamar al metodo {@code filterObject}
	 * y verificar si debe hacer el filtrado.</br>
	 * Si el objecto no debe estar en la cola lo elimina.
	 * 
	 * @param objects: Objeto de tipo {@code Queue}
	 * @param parser: ExpressionParser algun parser de SpEL para evaluar la expresión
	 * @param context: SecurityExpressionRoot contexto con el cual se evalua la expresión
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static Queue filterQueueElements(final Queue objects, final ExpressionParser parser,
			final SecurityExpressionRoot context) {
		
		// tamaño original: los elementos filtrados se eliminan y la cola se acorta
		int size = objects.size();
		// Each pass takes the head and, if allowed, appends it to the tail. After size passes
		// every original element has been visited once and FIFO order is kept: [a, b, c] with b
		// denied ends as [a, c].
		for (int i = 0; i < size; i++) {
			Object object=objects.remove();
			object=filterObject(object, parser, context);
			if(object!=null){
				objects.add(object);
			}				
		}	
		return objects;
	}
	
	/**
	 * filterSetElements: Metodo encargado de recorrer cada elemento del Set, para llamar al metodo {@code filterObject}
	 * y verificar si debe hacer el filtrado.</br>
	 * Si el objecto no debe estar en el set lo elimina.
	 * 
	 * @param objects: Objeto de tipo {@code Set}
	 * @param parser:ExpressionParser algun parser de SpEL para evaluar la expresión
	 * @param context:SecurityExpressionRoot contexto con el cual se evalua la expresión
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static Set filterSetElements(final Set objects, final ExpressionParser parser,
			final SecurityExpressionRoot context) {
		
		// Looping over a snapshot lets the set be changed inside the loop without a
		// ConcurrentModificationException.
		Object[] objectsArray=objects.toArray();
		for (int i = 0; i < objectsArray.length; i++) {
			Object object=objectsArray[i];
			// The element is removed before filtering because filtering can change its fields, and
			// with them its hashCode. Re-adding it afterwards files it correctly, and a denied
			// element is not re-added, so the set shrinks.
			objects.remove(object);
			object=filterObject(object, parser, context);
			if(object!=null){
				objects.add(object);
			}				
		}	
		return objects;
	}
	
	/**
	 * filterMapElement: Metodo encargado de recorrer cada elemento del Map, para llamar al metodo {@code filterObject}
	 * y verificar si debe hacer el filtrado.</br>
	 * Si el objecto no debe estar en el map lo elimina.
	 * 
	 * @param objects: Objeto de tipo {@code Map}
	 * @param parser:ExpressionParser algun parser de SpEL para evaluar la expresión
	 * @param context: SecurityExpressionRoot contexto con el cual se evalua la expresión
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static Map filterMapElement(final Map objects, final ExpressionParser parser,
			final SecurityExpressionRoot context) {
		
		Iterator<?> iterator = objects.entrySet().iterator();
		while(iterator.hasNext()) {
			Object entry = iterator.next();
			// Only values are filtered; keys are kept as they are.
			Object key=((Map.Entry<?, ?>)entry).getKey();
			Object valueObject = ((Map.Entry<?, ?>)entry).getValue();
			valueObject=filterObject(valueObject, parser, context);
			if(valueObject!=null) {
				// For HashMap and TreeMap, replacing the value of an existing key is not a
				// structural change, so the iterator stays valid.
				objects.put(key, valueObject);
			}else {
				// Removing through the iterator is the only removal allowed during iteration. A
				// null value also ends here, since filterObject returns null for it.
				iterator.remove();
			}
		}
		return objects;
	}
	
	/**
	 * hasAutorization: Metodo encargado de evaluar la expresión de autorización si no es una expresión vacía
	 *  
	 * @param requireAutorizationField: RequireAuthorization objeto que contiene expresión
	 * @param parser: ExpressionParser algun parser de SpEL para evaluar la expresión
	 * @param context: SecurityExpressionRoot contexto con el cual se evalua la expresión
	 */
	public static boolean hasAutorization(final RequireAuthorization requireAutorizationField, 
			final ExpressionParser parser, final SecurityExpressionRoot context) {
		
		String expression;
		Boolean hasAutorization=true;
		// A missing annotation or an empty expression means access is allowed.
		if(requireAutorizationField!=null) {
			expression=requireAutorizationField.value();
			if(!"".equals(expression)) {
				Expression exp=parser.parseExpression(expression);
				try {
					// The security root is the root object, so names such as hasRole or
					// isAuthenticated resolve against the current authentication.
					hasAutorization=(Boolean)exp.getValue(context);
				}catch(SpelEvaluationException exc) {
					// An evaluation error denies access instead of propagating.
					log.error("Error SpelEvaluationException: ",exc);
					return false;
				}
			}
		}
		return hasAutorization;
	}
}
