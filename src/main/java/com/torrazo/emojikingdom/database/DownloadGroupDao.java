/*
 * Records downloaded emoji groups through the shared DatabaseHelper Dao, keeping one row per
 * face_id for rows saved here. It offers a lookup, paging by descending id and single-row delete.
 * Errors are printed and swallowed.
 */
package com.torrazo.emojikingdom.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.torrazo.emojikingdom.entity.DownloadGroupEntity;

import java.sql.SQLException;
import java.util.List;

public class DownloadGroupDao {
	private Dao<DownloadGroupEntity, Integer> dao;
	private DatabaseHelper helper;
	
	public DownloadGroupDao(Context	mContext) {
		if (dao == null) {
			helper = DatabaseHelper.getInstance(mContext);
			try {
				dao = helper.getDao(DownloadGroupEntity.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 存在则先删除，再提交
	 * **/
	public void saveReplacing(DownloadGroupEntity entity){
		try {
			// Unlike the collect DAOs, this deletes any existing rows with this face_id and then
			// inserts the new entity, so the latest data replaces the old.
			List<DownloadGroupEntity> query = dao.queryBuilder()
					.where().eq("face_id", entity.getFace_id())
					.query();
			if(query!=null&&query.size()>0){
				dao.delete(query);
			}
			dao.create(entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns false both for no match and for a failed query.
	 */
	public boolean exists(String face_id){
		try {
			List<DownloadGroupEntity> query = dao.queryBuilder()
					.where().eq("face_id", face_id)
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
	 *  分页查询
	 * **/
	public List<DownloadGroupEntity> queryPage(int offset,int rows){
		List<DownloadGroupEntity> query = null;
		try {
			// Orders only by descending id, while the clip lists sort by create_time first.
			// Returns null on failure.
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
	public void delete(DownloadGroupEntity groupEntity){
		try {
			dao.delete(groupEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	

}
