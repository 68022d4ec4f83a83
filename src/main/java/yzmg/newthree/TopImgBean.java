/*
 * Adds a second DataBean, data1, beside the inherited data; covert syncs only data.
 */
package yzmg.newthree;

public class TopImgBean extends BaseADTuwenBean {

    public DataBean data1;
}
