package yzmg.anum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface GsonName
{
    //字段
    String fieldName();

    int intDefaultValue() default 0;

    boolean booleanDefaultValue() default false;

    byte byteDefaultValue() default 0;

    char charDefaultValue() default '0';

    double doubleDefaultValue() default 0;

    float floatDefaultValue() default 0;

    long longDefaultValue() default 0;

    String stringDefaultValue() default "";
}
