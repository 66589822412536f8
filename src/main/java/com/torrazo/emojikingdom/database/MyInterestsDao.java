/*
 * Tracks interest entries keyed by their id column, through the shared DatabaseHelper Dao. It
 * offers an existence check, insert-if-new, delete by id and a full list. Errors are printed and
 * swallowed, so callers get false, no change or null.
 */
package com.torrazo.emojikingdom.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.torrazo.emojikingdom.entity.MyInterestsEntity;

import java.sql.SQLException;
import java.util.List;

public class MyInterestsDao {
	private Dao<MyInterestsEntity, Integer> dao;
	private DatabaseHelper helper;
	
	public MyInterestsDao(Context	mContext) {
		if (dao == null) {
			helper = DatabaseHelper.getInstance(mContext);
			try {
				dao = helper.getDao(MyInterestsEntity.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public boolean exists(MyInterestsEntity entity) {
		try {
			// Looks up by the entity's id only, so the other fields do not affect the result.
			List<MyInterestsEntity> query = dao.queryBuilder()
					.where().eq("id", entity.getId())
					.query();
			if(query!=null&&query.size()>0){
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 存在不添加，不存在则提交
	 * **/
	public void addIfAbsent(MyInterestsEntity entity){
		try {
			List<MyInterestsEntity> query = dao.queryBuilder()
					.where().eq("id", entity.getId())
					.query();
			// Inserts only when no row has this id.
			if(query==null||query.size()<=0){
				dao.create(entity);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除
	 * **/
	public void delete(MyInterestsEntity groupEntity){
		try {
			// The query only decides whether to delete. The DeleteBuilder then removes every row
			// with that id.
			List<MyInterestsEntity> query = dao.queryBuilder()
					.where().eq("id", groupEntity.getId())
					.query();
			if(query!=null&&query.size()>0){
				DeleteBuilder<MyInterestsEntity, Integer> builder = dao.deleteBuilder();
				builder.where().eq("id", groupEntity.getId());
				builder.delete();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *  查询所有（MyInterests)
	 * **/
	public List<MyInterestsEntity> queryAll(){
		// Unlike SearchWordDao.queryAll, a failed query here returns null rather than an empty
		// list.
		List<MyInterestsEntity> query = null;
		QueryBuilder<MyInterestsEntity, Integer> builder = dao.queryBuilder();
		try {
			// Highest id first.
			builder.orderBy("id", false);
			query = builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return query;
	}
	

}
