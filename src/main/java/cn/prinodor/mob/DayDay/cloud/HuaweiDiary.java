/*
 * Immutable value holding one diary read from CloudDB: id, HTML content, snapshot text and publish
 * time in epoch milliseconds, with 0 when absent.
 */
package cn.prinodor.mob.DayDay.cloud;

/**
 * CloudDB 记录映射后的轻量日记模型。
 */
public final class HuaweiDiary {
    public final long id;
    public final String html;
    public final String snapshot;
    public final long publishTime;

    public HuaweiDiary(long id, String html, String snapshot, long publishTime) {
        this.id = id;
        this.html = html;
        this.snapshot = snapshot;
        this.publishTime = publishTime;
    }
}
