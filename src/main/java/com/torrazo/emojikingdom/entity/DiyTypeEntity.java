/*
 * Plain in-memory model of one DIY category: an id, a name and an icon, a selection flag, and the
 * emoji packs it groups; it has no ORM or JSON mapping.
 */
package com.torrazo.emojikingdom.entity;

import java.util.List;

public class DiyTypeEntity {

    private String diyTypeId;

    private String name;

    private String icon;

    private boolean isChoosed;

    /**
     * Null until setEmojis runs; the getter returns this same list reference, so callers share it.
     */
    private List<EmojiGroupEntity> emojis;

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<EmojiGroupEntity> getEmojis() {
        return emojis;
    }

    public void setEmojis(List<EmojiGroupEntity> emojis) {
        this.emojis = emojis;
    }

    public String getDiyTypeId() {
        return diyTypeId;
    }

    public void setDiyTypeId(String diyTypeId) {
        this.diyTypeId = diyTypeId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
