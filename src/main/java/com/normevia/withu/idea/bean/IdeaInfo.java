package com.normevia.withu.idea.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * An idea: a note of one or more sections (texts, each with its recording), with its type (0-4, the card's colour
 * and icon), its times, its display and playback states and the size of its recorded audio. It is identified by its
 * creation time, which names its folder of recordings.
 */
public class IdeaInfo {
    private int type;
    private long createTime;
    private long updateTime;
    private long sortTime;
    private String state;
    private transient String playState;
    private long dataSize;
    private final List<SectionInfo> sections = new ArrayList<>();

    /**
     * The id: the creation time.
     */
    public long getId() {
        return createTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The text of the idea: its sections' texts, one a line, in section order.
     */
    public String getContent() {
        StringBuilder content = new StringBuilder();
        for (SectionInfo section : sections) {
            if (section.getContent() == null || section.getContent().isEmpty()) {
                continue;
            }
            if (content.length() > 0) {
                content.append('\n');
            }
            content.append(section.getContent());
        }
        return content.toString();
    }

    public List<SectionInfo> getSections() {
        return sections;
    }

    /**
     * Puts the section at the index (0: first).
     */
    public void addSection(int index, SectionInfo section) {
        sections.add(Math.max(0, Math.min(index, sections.size())), section);
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getSortTime() {
        return sortTime;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    /**
     * The display state of its card ("expanded", "collapsed", "prepareEdit").
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * The playback state of its recording ("playing", "stoped", "normal").
     */
    public String getPlayState() {
        return playState;
    }

    public void setPlayState(String playState) {
        this.playState = playState;
    }

    /**
     * The size (bytes) of its recorded audio.
     */
    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }
}
