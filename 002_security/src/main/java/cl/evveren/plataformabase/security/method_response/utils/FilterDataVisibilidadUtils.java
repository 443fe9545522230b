/*
 * Removes sensitive data from an object graph by reflection: fields whose annotations deny the
 * current security context are set to null or zero, and objects denied at class level become null
 * or are dropped from their container. The filtros map carries the attribute paths under ATRIBUTOS
 * plus the PERTENECE_CARTERA and MARCA_AUTENTICADO flags. filterObjectElement applies each path
 * through filterFieldByAttribute, which goes into arrays, collections and maps through
 * filterObject and follows dotted paths into nested fields. Each annotation goes to the evaluator
 * that EvalDatosSensiblesFactory returns for it, and a single RECHAZADO result denies. Objects and
 * containers are changed in place.
 */
package cl.evveren.plataformabase.security.method_response.utils;

import cl.evveren.plataformabase.security.method_response.domain.EvaluacionVisibilidad;
import cl.evveren.plataformabase.security.method_response.factory.EvalDatosSensiblesFactory;
import cl.evveren.plataformabase.security.method_response.service.EvalDatosSensibles;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.SpelEvaluationException;
import org.springframework.security.access.expression.SecurityExpressionRoot;

public final class FilterDataVisibilidadUtils {
    private FilterDataVisibilidadUtils(){

    }

	private static final Logger LOGGER = LoggerFactory.getLogger(FilterDataVisibilidadUtils.class);

    public static Object filterObjectElement(Object object, ExpressionParser parser, SecurityExpressionRoot context,Map<String, Object> filtros){
        Object objectValue=object;
        // Paths are applied in list order, and each step's result becomes the object for the next
        // step; if the map has no ATRIBUTOS entry, the object is returned untouched.
        List<String> atributos = (List<String>) filtros.get(NameConstantEnum.ATRIBUTOS.toString());
        if(objectValue == null || atributos == null){
            return objectValue;
        }
        for(String attr: atributos){
            objectValue = filterFieldByAttribute(objectValue, attr, parser, context, filtros);
        }
		return objectValue;
	}

    public static Object filterFieldByAttribute(Object object, String attribute, ExpressionParser parser, SecurityExpressionRoot context,Map<String, Object> filtros){
        Class objectClass= object.getClass();
        try{
            // An empty path checks the object's own class annotations and may return null instead
            // of the object.
            if("".equalsIgnoreCase(attribute)){
                return filterBaseObject(object, parser, context, filtros);
            }
            // For example, "array:rut" becomes a copy of filtros whose only path is "rut", so the
            // caller's map is not changed, and filterObject then applies "rut" to each element of
            // the container.
            if(attribute.startsWith("array:")){
                String attrTemp = attribute.replace("array:","");
                Map<String,Object> filtrosTemp = new HashMap<>(filtros);
                filtrosTemp.put(NameConstantEnum.ATRIBUTOS.toString(),Arrays.asList(attrTemp));
                return filterObject(object,parser,context,filtrosTemp);
            }
            if(attribute.contains(ConstantName.DOT_CONSTANT)){
                String[] atributosLocal = attribute.split(ConstantName.DOT_REGEX);
                // For "cliente.direccion.calle", the split gives "cliente" as the field, and the
                // substring after its 7 characters plus the dot gives the remaining path
                // "direccion.calle".
                String attrTemp = attribute.substring(atributosLocal[0].length() + 1);
                String fieldName = atributosLocal[0];
                Field field = searchFieldInClass(objectClass, fieldName);
                Map<String,Object> filtrosTemp = new HashMap<>(filtros);
                filtrosTemp.put(NameConstantEnum.ATRIBUTOS.toString(),Arrays.asList(attrTemp));
                field.setAccessible(true);
                // The value returned here is not stored back into the field, so only in-place
                // changes to the nested value take effect.
                filterObject(field.get(object),parser,context,filtrosTemp);
                field.setAccessible(false);
            }else{
                String  fieldName = attribute;
                Field field = searchFieldInClass( objectClass  ,fieldName );
                filterField(field,  object, parser,  context, filtros);
            }
        }catch (NoSuchFieldException e){
            LOGGER.error("No se encuentra campo indicado"+e);
        }catch (IllegalAccessException e){
            LOGGER.error("No se puede acceder campo indicado"+e);
        }
        return object;
    }

    /**
     * Returns null when the class annotations deny access; for an array or collection, those of
     * its first element's class. The check is skipped when the first element is null.
     */
    public static Object filterBaseObject(Object baseObject, ExpressionParser parser, SecurityExpressionRoot context,Map<String, Object> filtros){
        // An empty array or collection is not unwrapped, so the container's own class annotations
        // are checked instead.
        Object localObj = returnSingleBaseObject( baseObject );
        if(localObj != null){
            Annotation[] annotations = localObj.getClass().getAnnotations();
            if(!hasAuthorization2Data(annotations, parser, context,filtros)){
                return null;
            }
        }
        return baseObject;
    }

    public  static Object returnSingleBaseObject(Object objectBase){
        Object localObj = objectBase;
        Iterator<?> iterator;
        
        // Only the first element is looked at, on the basis that all elements share its class;
        // Array.get returns a wrapper for primitive arrays, and maps are never unwrapped.
        if(JavaDataTypesUtils.isArray(objectBase) && Array.getLength(objectBase) > 0){
            localObj = Array.get(objectBase,0);
        }else if(JavaDataTypesUtils.isCollectionType(objectBase) && !((Collection)objectBase).isEmpty()){
            iterator = ((Collection<?>) objectBase).iterator();
            if (iterator.hasNext()){
                localObj = iterator.next();
            }
        }
        
        return localObj;
    }

    public static void filterField(Field field, Object parentObjectValue, ExpressionParser parser, SecurityExpressionRoot context, Map<String, Object> filtros) throws IllegalAccessException {
        field.setAccessible(true);
        Object valueField=field.get(parentObjectValue);

        if( valueField != null ){
            Annotation[] annotations = field.getAnnotations();
            if(!hasAuthorization2Data(annotations, parser, context,filtros)){
                JavaDataTypesUtils.setObjectToNull(field,parentObjectValue);
            }else{
                field.set(parentObjectValue, valueField );
            }
        }
        field.setAccessible(false);
    }

    public static Object filterObject(Object object, ExpressionParser parser, SecurityExpressionRoot context,Map<String, Object> filtros){
        Object localObject = object;
        if(object != null){
           localObject = filterNotNullObject(object, parser, context, filtros);
        }
        
        return localObject;
    }

    public  static Object filterNotNullObject(Object object, ExpressionParser parser, SecurityExpressionRoot context,Map<String, Object> filtros){
        Object localObject = object;
        // The order of checks matters: arrays, collections and maps come first, objects outside
        // java.lang, java.math, java.sql and java.io go to filterBasicJavaType, and anything else
        // goes to filterObjectElement.
        if(JavaDataTypesUtils.isArray(object)){
            localObject = filterArray(object, parser, context, filtros);
        }else if(JavaDataTypesUtils.isCollectionType(object)){
            localObject = filterCollection(object, parser, context, filtros);
        }else if(JavaDataTypesUtils.isMapType(object)){
            localObject = filterMap(object, parser, context, filtros);
        }else if(!JavaDataTypesUtils.isBasicJavaType(object)){
            localObject = filterBasicJavaType(object, parser, context, filtros);
        }else{
            localObject = filterObjectElement(object, parser, context, filtros);
        }
        return localObject;
    }

    public static Object filterBasicJavaType(Object object, ExpressionParser parser, SecurityExpressionRoot context,Map<String, Object> filtros){
        Object localObject = object;
        if(!JavaDataTypesUtils.isPrimitiveType(object)){
            localObject = filterObjectElement(object, parser, context, filtros);
        }
        return localObject;
    }

    public static Object filterArray(Object object, ExpressionParser parser, SecurityExpressionRoot context,Map<String, Object> filtros){
        Object localObject = object;
        // Primitive arrays are skipped because the cast to Object[] would throw, and they hold no
        // annotated fields anyway.
        if(Array.getLength(localObject)>0 && !JavaDataTypesUtils.isPrimitiveArray(localObject)){
            localObject = filterArrayElement( (Object [] ) localObject, parser, context, filtros);
        }
        return localObject;
    }

    public static Object filterCollection(Object object, ExpressionParser parser, SecurityExpressionRoot context,Map<String, Object> filtros){
        Object localObject = object;
        if(!( (Collection) localObject).isEmpty() ){
            localObject = filterCollectionElement( (Collection) localObject, parser, context, filtros);
        }
        return localObject;
    }

    public static Object filterMap(Object object, ExpressionParser parser, SecurityExpressionRoot context,Map<String, Object> filtros){
        Object localObject = object;
        if(!((Map) localObject).isEmpty()){
            localObject = filterMapElement( (Map) localObject, parser, context, filtros);
        }
        return localObject;
    }

	public static Object[] filterArrayElement(Object[] objects, ExpressionParser parser, SecurityExpressionRoot context,Map<String, Object> filtros){
		// The array's length cannot change, so an element denied at class level stays as a null
		// slot.
		for(int i=0;i<objects.length;i++){
			Object object = objects[i];
			objects[i] = filterObjectElement(object, parser, context, filtros);
		}
		return objects;
	}

	public static Collection filterCollectionElement(Collection collection, ExpressionParser parser, SecurityExpressionRoot context,Map<String, Object> filtros){
	    Collection objects= collection;
	    // A LinkedList is both a Queue and a List and takes this branch, so denied elements are
	    // removed from it rather than nulled; collections that are not a queue, set or list are
	    // returned unchanged.
	    if(objects instanceof Queue){
            objects = filterQueueElements((Queue) objects, parser, context, filtros);
        }else if(objects instanceof Set){
            objects = filterSetElements((Set) objects, parser, context, filtros);
        }else if(objects instanceof List){
            objects= filterListElements((List) objects, parser, context, filtros);
        }
	    return objects;
    }

    public static List filterListElements(List objects, ExpressionParser parser, SecurityExpressionRoot context,Map<String, Object> filtros){
        // The list keeps its size and denied elements become null; List.set throws on unmodifiable
        // lists.
        for(int i=0;i<objects.size();i++){
            Object object = objects.get(i);
            object = filterObjectElement(object, parser, context, filtros);
            objects.set(i,object);
        }
        return objects;
    }

    public static Queue filterQueueElements(Queue objects, ExpressionParser parser, SecurityExpressionRoot context,Map<String, Object> filtros){
        // the queue shrinks when an element is dropped, so the original size is kept
        int size = objects.size();
        for(int i=0;i<size;i++){
            // Each element is moved from the head to the tail, so after the pass the original
            // order remains without the dropped elements; for example, [a, b, c] with b denied
            // becomes [a, c].
            Object object = objects.remove();
            object = filterObjectElement(object, parser, context, filtros);
            if(object != null){
                objects.add(object);
            }
        }
        return objects;
    }

    public static Set filterSetElements(Set objects, ExpressionParser parser, SecurityExpressionRoot context,Map<String, Object> filtros){
        // The loop runs over a snapshot, because changing a set while iterating it would throw
        // ConcurrentModificationException.
        Object[] objectsArray = objects.toArray();
        for(int i=0;i<objectsArray.length;i++){
            Object object = objectsArray[i];
            // The element is removed before filtering, while its hash code still matches its
            // bucket, and is added back afterwards in case nulled fields change that hash code;
            // denied elements are not added back.
            objects.remove( object );
            object = filterObjectElement(object, parser, context, filtros);
            if(object != null){
                objects.add( object );
            }
        }
        return objects;
    }

	public static Map filterMapElement(Map objects, ExpressionParser parser, SecurityExpressionRoot context,Map<String, Object> filtros){
		for(Object entry : objects.entrySet()){
			Object key = ( (Map.Entry) entry ).getKey();
			Object valueObject = ( (Map.Entry) entry ).getValue();
			valueObject = filterObjectElement(valueObject, parser, context, filtros);
			// For HashMap and TreeMap, replacing the value of a key that is already present is not
			// a structural change, so the entrySet loop continues; denied values stay as null
			// entries.
			objects.put(key, valueObject);
		}
		return objects;
	}

	/*****************************************EVALUAR DATOS SENSIBLES******************************************************/

	
	private static boolean hasAuthorization2Data(Annotation[] annotations, ExpressionParser parser,
			SecurityExpressionRoot context, Map<String, Object> filtros) {
		EvaluacionVisibilidad resultado = EvaluacionVisibilidad.IGNORADO;

		// Both flags must be in filtros as Booleans, because a missing one fails on unboxing;
		// either flag being true grants access without looking at any annotation.
		boolean perteneceCartera = (Boolean) filtros.get(NameConstantEnum.PERTENECE_CARTERA.toString());
		boolean estaAutenticado = (Boolean) filtros.get(NameConstantEnum.MARCA_AUTENTICADO.toString());

		if (perteneceCartera || estaAutenticado) {
		    return true;
		}
		// With no annotations the result stays IGNORADO, which grants access.
		if (annotations.length > 0) {
			for (Annotation annotation : annotations) {
				// Stops at the first RECHAZADO: every rule must hold, so one rejection denies and
				// later annotations are not evaluated.
				if (resultado.equals(EvaluacionVisibilidad.RECHAZADO)) {
					break;
				}
				resultado = evaluarDatosSensibles(annotation, parser, context, filtros, resultado);
			}
		}

		LOGGER.debug("resultado evaluacion {}", resultado);

		return hasAuthorization(resultado);
	}

	/**
	 * Metodo que se encarga de evaluar reglas para permitir o denegar el acceso a datos sensibles
	 */

	private static EvaluacionVisibilidad evaluarDatosSensibles(Annotation annotation, ExpressionParser parser,
			SecurityExpressionRoot context, Map<String, Object> filtros, EvaluacionVisibilidad evaluacionVisibilidad) {
		// Each annotation's result replaces the previous one, so [APROBADO, unrecognized] ends as
		// IGNORADO; an annotation the factory does not recognize yields IGNORADO, which still
		// grants access.
		EvalDatosSensibles evalDatosSensibles = EvalDatosSensiblesFactory.getEvalDatosSensibles(annotation);
		EvaluacionVisibilidad resultado = EvaluacionVisibilidad.IGNORADO;
		
		if (evalDatosSensibles != null) {
			resultado = evalDatosSensibles.evaluar(filtros, parser, context);
		}
		// A rejection survives whatever later annotations return.
		if (evaluacionVisibilidad.equals(EvaluacionVisibilidad.RECHAZADO)) {
			resultado = evaluacionVisibilidad;

		}

		return resultado;
	}
	
	/**
	 * Se permite acceso a dato sensible si cumple todas las reglas.
	 */
	private static boolean hasAuthorization(EvaluacionVisibilidad evaluacionVisibilidad) {
		// Only RECHAZADO denies; APROBADO, IGNORADO and any other value grant access.
		switch (evaluacionVisibilidad) {
		case APROBADO:
			return true;
		case RECHAZADO:
			return false;
		case IGNORADO:
			return true;
		default:
			return true;
		}
	}
	

    /**
     * Evaluates a SpEL expression with the security root as its root object, so functions such as
     * hasRole resolve against the current Authentication; a blank expression gives APROBADO.
     */
    public static EvaluacionVisibilidad hasAuthorization(String expression, ExpressionParser parser, SecurityExpressionRoot context){
    	Boolean hasAuthorization = true;
        if(StringUtils.isNotBlank(expression)){
            // Parse errors are thrown from outside the try block and propagate, while evaluation
            // errors become RECHAZADO.
            Expression expObj = parser.parseExpression( expression );
            try{
                hasAuthorization = (Boolean) expObj.getValue( context );
            }catch(SpelEvaluationException exc){
                LOGGER.error("Error SpelEvaluationException: ",exc);
                return EvaluacionVisibilidad.RECHAZADO;
            }
            
        }
        return  hasAuthorization? EvaluacionVisibilidad.APROBADO:EvaluacionVisibilidad.RECHAZADO;
    }

    
    private static Field searchFieldInClass(Class objectClass, String fieldName) throws NoSuchFieldException {
        // The "super:" marker reaches only the direct superclass, and fields declared higher up
        // the hierarchy cause NoSuchFieldException.
        if(fieldName.contains("super:")){
            return objectClass.getSuperclass().getDeclaredField(fieldName.replace("super:",""));
        }
        return objectClass.getDeclaredField(fieldName);
    }
}
