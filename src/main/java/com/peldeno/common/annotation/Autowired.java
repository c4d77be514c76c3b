/*
 * Marks fields for dependency injection; it is kept at runtime for reflection and carries an
 * optional string value.
 */
package com.peldeno.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 依赖注入的自定义注解,只能在成员变量上添加
 */

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Autowired {
    String value() default "";
}
