package yzmg.anum;

/**

 数据库表字段注解
 */

public @interface CursorName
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
