/*
 * Declares a string conversion, plain or with an extra int argument.
 */
package yzmg.dynamic;

public interface IZHConverter {
    int SIMPLIFIED = 1;
    int TRADITIONAL = 0;
    String convert(String str);
    String convert(String str, int i);
}
