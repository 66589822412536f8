/*
 * Keeps a list of recently browsed groups through the shared DatabaseHelper Dao. save replaces any
 * row with the same face_id, queryPage reads rows by descending id, and delete removes one row.
 * Errors are printed and swallowed.
 */
package com.torrazo.emojikingdom.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.torrazo.emojikingdom.entity.LatelyBrowseEntity;

import java.sql.SQLException;
import java.util.List;

public class LatelyBrowseDao {
	private Dao<LatelyBrowseEntity, Integer> dao;
	private DatabaseHelper helper;
	
	public LatelyBrowseDao(Context	mContext) {
		if (dao == null) {
			helper = DatabaseHelper.getInstance(mContext);
			try {
				dao = helper.getDao(LatelyBrowseEntity.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 存在则先删除，再提交
	 * **/
	public void save(LatelyBrowseEntity groupEntity){
		try {
			// Deleting earlier rows with this face_id before the insert keeps one row per group
			// among the rows written here.
			List<LatelyBrowseEntity> query = dao.queryBuilder()
					.where().eq("face_id", groupEntity.getFace_id())
					.query();
			if(query!=null&&query.size()>0){
				dao.delete(query);
			}
			dao.create(groupEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *  分页查询
	 * **/
	public List<LatelyBrowseEntity> queryPage(int offset,int rows){
		List<LatelyBrowseEntity> query = null;
		try {
			// Sorted by descending id. Returns null if the query throws.
			query = dao.queryBuilder()
					.orderBy("id", false)
					.limit((long) rows).offset((long) offset)
					.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return query;
	}
	
	/**
	 * 删除
	 * **/
	public void delete(LatelyBrowseEntity groupEntity){
		try {
			dao.delete(groupEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	

}
