package com.peldeno.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @describe: 点击事件标记
 */
@Target(ElementType.ANNOTATION_TYPE) // 表明修饰的 '@EventType' 是用在其他的注解上面的
@Retention(RetentionPolicy.RUNTIME) // 表明修饰的 '@EventType' 从Class运行时还能保留,从而使用反射机制取得该注解的详细信息
public @interface EventType {
    //事件对应的监听器对象
    Class listenerType();

    //事件对应的监听函数 即 控件要响应这个事件执行的方法
    String listenerSetter();
}
