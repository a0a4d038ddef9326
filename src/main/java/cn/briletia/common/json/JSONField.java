package cn.briletia.common.json;

/**
 * 用于标记字段的注解
 * 
 */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
@java.lang.annotation.Target(java.lang.annotation.ElementType.FIELD)
public @interface JSONField {

}
