/*
 * Immutable result of one paged query: the diaries shown, whether an extra probe row proved more
 * exist, and the offset to request next.
 */
package cn.prinodor.mob.DayDay.cloud;

import java.util.Collections;
import java.util.List;

/**
 * 分页查询结果。
 *
 * <p>diaries 是用户实际可见的一页数据，nextOffset 是下一次分页查询应使用的偏移量，
 * hasMore 用来告诉 UI 是否还需要继续请求。</p>
 */
public final class HuaweiDiaryPage {
    private final List<HuaweiDiary> diaries;
    private final boolean hasMore;
    private final int nextOffset;

    public HuaweiDiaryPage(List<HuaweiDiary> diaries, boolean hasMore, int nextOffset) {
        // Wraps the given list as a read-only view without copying, so changes made through the
        // original list still show here.
        this.diaries = Collections.unmodifiableList(diaries);
        this.hasMore = hasMore;
        this.nextOffset = nextOffset;
    }

    public List<HuaweiDiary> getDiaries() {
        return diaries;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public int getNextOffset() {
        return nextOffset;
    }
}
