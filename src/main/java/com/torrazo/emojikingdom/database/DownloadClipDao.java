/*
 * Stores downloaded single images as rows through the shared DatabaseHelper Dao. A row is inserted
 * only when its img_id is new. The rows can be paged newest first and deleted one at a time.
 * Errors are printed and swallowed.
 */
package com.torrazo.emojikingdom.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.torrazo.emojikingdom.entity.DownloadClipEntity;

import java.sql.SQLException;
import java.util.List;

public class DownloadClipDao {
	private Dao<DownloadClipEntity, Integer> dao;
	private DatabaseHelper helper;
	
	public DownloadClipDao(Context	mContext) {
		if (dao == null) {
			helper = DatabaseHelper.getInstance(mContext);
			try {
				dao = helper.getDao(DownloadClipEntity.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public void addIfAbsent(DownloadClipEntity entity){
		try {
			// An existing img_id makes this call do nothing, so a repeated download keeps the
			// first row.
			List<DownloadClipEntity> query = dao.queryBuilder()
					.where().eq("img_id", entity.getImg_id())
					.query();
			if(query==null||query.size()<=0){
				dao.create(entity);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *  分页查询
	 * **/
	public List<DownloadClipEntity> queryPage(int offset,int rows){
		List<DownloadClipEntity> query = null;
		try {
			// Orders by create_time descending, then by id descending. Returns null on failure.
			query = dao.queryBuilder()
					.orderBy("create_time", false)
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
	public void delete(DownloadClipEntity groupEntity){
		try {
			dao.delete(groupEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	

}
