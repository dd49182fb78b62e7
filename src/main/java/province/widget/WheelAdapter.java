package province.widget;

/**
 * Wheel adapter interface - 滚轮的文本项适配器。
 */
@Deprecated
public interface WheelAdapter {
    /**
     * 获取项数
     */
    public int getItemsCount();

    /**
     * 获得指定索引处的项目
     */
    public String getItem(int index);

    /**
     * 获取文本的最大长度
     */
    public int getMaximumLength();


}
