package yzmg.beantwo;

public class PriviewImageInfo {
    public String url;//图片url
    public boolean select;// 是否选中
    public boolean checkEnable;// 有无框显示
    public boolean loaded;//图片是否加载好
    public int model;//0为图片，1为视频
}
