/*
 * Stores statistics rows through the shared DatabaseHelper Dao. add inserts each entity without a
 * duplicate check, queryAll returns the rows in ascending id order, and deleteAll removes them
 * all. Errors are printed and swallowed.
 */
package com.torrazo.emojikingdom.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.torrazo.emojikingdom.entity.StatisticsEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class StatisticsDao {
	private Dao<StatisticsEntity, Integer> dao;
	private DatabaseHelper helper;
	
	public StatisticsDao(Context	mContext) {
		helper = DatabaseHelper.getInstance(mContext);
		try {
			dao = helper.getDao(StatisticsEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加
	 * **/
	public void add(StatisticsEntity entity){
		try {
			dao.create(entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *  查询所有
	 * **/
	public List<StatisticsEntity> queryAll(){
		// Returned even on failure, so callers get an empty list rather than null.
		List<StatisticsEntity> list  = new ArrayList<StatisticsEntity>();
		QueryBuilder<StatisticsEntity, Integer> queryBuilder = dao.queryBuilder();
		try {
			// Orders by ascending id, the reverse of the other DAOs' lists.
			List<StatisticsEntity> query = queryBuilder
					.orderBy("id", true).query();
			list.addAll(query);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 *  删除所有
	 * **/
	public void deleteAll(){
		try {
			dao.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	

}
