/*
 * Recent-conversation row with public fields; compareTo reverses time order, so time 200 sorts
 * before time 100.
 */
package cube.ware.shixin.bean;

/**
 * 最近会话列表中的一项
 */
public class Info implements Comparable<Info> {

    public String cube;
    public String title;
    public String content;
    public String icon;
    public long time;
    public String type;

    public Info() {
    }

    /**
     * 最新的会话排在前面
     */
    @Override
    public int compareTo(Info another) {
        return Long.compare(another.time, time);
    }
}
