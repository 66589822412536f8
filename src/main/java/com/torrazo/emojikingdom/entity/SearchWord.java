/*
 * ORMLite row of tb_search_word holding one search term under a generated id. The word has no
 * setter, so it comes either from the constructor or from ORMLite.
 */
package com.torrazo.emojikingdom.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 搜索历史实体类
 */
@DatabaseTable(tableName = "tb_search_word")
public class SearchWord {
    /**
     * 本地ID
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * 搜索词
     */
    @DatabaseField(columnName = "word")
    private String word;

    /**
     * ORMLite needs this no-argument constructor to build objects for the rows it reads.
     */
    public SearchWord() {
    }

    public SearchWord(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }
}
