/*
 * Reuses BaseADTuwenBean's fields and type sync unchanged, under its own class.
 */
package yzmg.newthree;

public class HengFuAdBeanNew extends BaseADTuwenBean {
}
