/*
 * Keeps search history through the shared DatabaseHelper Dao, with one row per word. save replaces
 * any row with the same word, queryAll lists the rows by descending id, and deleteAll clears them.
 * Errors are printed and swallowed.
 */
package com.torrazo.emojikingdom.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.torrazo.emojikingdom.entity.SearchWord;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SearchWordDao {
	private Dao<SearchWord, Integer> dao;
	private DatabaseHelper helper;
	
	public SearchWordDao(Context	mContext) {
		if (dao == null) {
			try {
				helper = DatabaseHelper.getInstance(mContext);
				dao = helper.getDao(SearchWord.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 存在则先删除，再提交
	 * **/
	public void save(SearchWord searchWord){
		try {
			// Removing the old row for this word before the insert keeps duplicate words out of
			// the history.
			List<SearchWord> query = dao.queryBuilder()
					.where().eq("word", searchWord.getWord())
					.query();
			if(query!=null&&query.size()>0){
				dao.delete(query);
			}
			dao.create(searchWord);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *  查询所有（SearchWord）
	 * **/
	public List<SearchWord> queryAll(){
		// Starts empty, so callers get an empty list rather than null when the query fails.
		List<SearchWord> searchWords = new ArrayList<SearchWord>();
		QueryBuilder<SearchWord, Integer> builder = dao.queryBuilder();
		try {
			List<SearchWord> query = builder.orderBy("id", false).query();
			searchWords.addAll(query);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return searchWords;
	}
	
	/**
	 * 删除所有（SearchWord）
	 * **/
	public void deleteAll(){
		try {
			// A DeleteBuilder with no where clause removes every row.
			dao.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
