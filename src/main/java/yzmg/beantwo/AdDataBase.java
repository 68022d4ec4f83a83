/*
 * Data holder with a single public plantype field and no behaviour.
 */
package yzmg.beantwo;

public class AdDataBase {
    public String plantype;
}
