/*
 * A method annotation kept at runtime that binds a method to the Lifecycle.Event given in value.
 */
package android.arch.lifecycle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注在方法上，指明该方法对应的生命周期事件
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface d {
    Lifecycle.Event value();
}
