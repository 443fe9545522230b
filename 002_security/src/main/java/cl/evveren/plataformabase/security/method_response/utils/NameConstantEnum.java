package cl.evveren.plataformabase.security.method_response.utils;

/**
 * Contiene listado de constantes utilizadas para obtener data para la expresión SPEL.
 */
public enum NameConstantEnum {

    /**
     * Constants are used through toString() as filter map keys, so renaming one changes the key.
     */
    MARCA_FUNCIONARIO, //Marca empleado
    MARCA_DIRECTORIO, //Jefe directorio
    CLIENTE, //infoCliente
    PERFIL_SESSION, //perfil usuario
    MARCA_AUTENTICADO, //flujo autentificación ok
    ATRIBUTOS, //lista de campos que se aplicará el filtro
    ATRIBUTE_LOCAL, //atributo del filtro actual
    TIPO_USUARIO, //tipo usuario
    USUARIO_RIESGO,
    PERTENECE_CARTERA,
    USUARIO_MESON
}
