package yzmg.bean;

/**
 * 广告点击计数表的一行：广告 id（name）、日期和次数。
 */
public class YzmgTypeBean {

    private String name;
    private String date;
    private int num;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
