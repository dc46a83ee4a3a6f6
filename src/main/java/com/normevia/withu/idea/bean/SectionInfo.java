package com.normevia.withu.idea.bean;

/**
 * One piece of an idea: a text taken down at a time. Its id is that time, which also names its recording
 * ({@code <id>.pcm} in the idea's folder).
 */
public class SectionInfo {
    private final long time;
    private final String content;

    public SectionInfo(long time, String content) {
        this.time = time;
        this.content = content;
    }

    public long getId() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
