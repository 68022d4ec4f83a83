package yzmg.newthree;

/**
 * 悬浮图
 */
public class FloatAdBean extends BaseADTuwenBean {


}
