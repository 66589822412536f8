/*
 * Keeps collected single images as rows that are unique by img_id, through the shared
 * DatabaseHelper Dao. addClip copies an ImageEntity's URL, id and type into a row and passes it to
 * addIfAbsent, as addAll does for ready-made rows. queryPage lists the rows newest first for
 * paging. Failures are printed and swallowed, leaving null or false results.
 */
package com.torrazo.emojikingdom.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.torrazo.emojikingdom.entity.CollectClipEntity;
import com.torrazo.emojikingdom.entity.ImageEntity;

import java.sql.SQLException;
import java.util.List;

public class CollectClipDao {
	private Dao<CollectClipEntity, Integer> dao;
	private DatabaseHelper helper;
	
	public CollectClipDao(Context	mContext) {
		if (dao == null) {
			helper = DatabaseHelper.getInstance(mContext);
			try {
				dao = helper.getDao(CollectClipEntity.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 存在不添加，不存在则提交
	 * **/
	public void addIfAbsent(CollectClipEntity entity){
		try {
			// If a row with the same img_id exists, it keeps its values and the new entity is not
			// inserted.
			List<CollectClipEntity> query = dao.queryBuilder()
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
	 * 存在不添加，不存在则提交
	 * **/
	public void addClip(ImageEntity imageEntity,String createTime){
		CollectClipEntity entity = new CollectClipEntity();
		entity.setIcon(imageEntity.getImgUrl());
		entity.setImg_id(imageEntity.getId());
		entity.setImg_type(imageEntity.getType());
		// Only a non-null createTime overwrites the entity's default.
		if(createTime!=null){
			entity.setCreate_time(createTime);
		}
		addIfAbsent(entity);
	}
	
	public void addAll(List<CollectClipEntity> list){
		int size = list.size();
		for (int i = 0; i < size; i++) {
			CollectClipEntity entity = list.get(i);
			addIfAbsent(entity);
		}
	}
	
	
	/**
	 *  分页查询
	 * **/
	public List<CollectClipEntity> queryPage(int offset,int rows){
		List<CollectClipEntity> query = null;
		try {
			// Sorts by create_time and then by id, both descending, so rows with equal create_time
			// still come in a fixed order across pages. Offset 20 with rows 10 returns the 21st to
			// 30th rows. Returns null on failure.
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


	public List<CollectClipEntity> queryByCreateTime(
			String create_time) {
		List<CollectClipEntity> query = null;
		try {
			QueryBuilder<CollectClipEntity, Integer> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("create_time", create_time);
			query = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return query;
	}
	
	
	public void updateCreateTimeAll(List<CollectClipEntity> list,String createTime){
		for (int i = 0; i < list.size(); i++) {
			updateCreateTime(list.get(i),createTime);
		}
	}
	
	
	public void updateCreateTime(CollectClipEntity entity,String createTime){
		try {
			UpdateBuilder<CollectClipEntity, Integer> updateBuilder = dao.updateBuilder();
			// Updates every row with this img_id, not only the entity passed in.
			updateBuilder.where().eq("img_id", entity.getImg_id());
			updateBuilder.updateColumnValue("create_time", createTime);
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * 删除
	 * **/
	public void delete(CollectClipEntity groupEntity){
		try {
			// ORMLite deletes by the entity's id field, so the entity must carry the primary key
			// of a stored row.
			dao.delete(groupEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteByImgId(String img_id){
		try {
			List<CollectClipEntity> query = dao.queryBuilder().where().eq("img_id", img_id).query();
			// Fetches the matching rows first and deletes them only if there are any.
			if(query!=null&&query.size()>0){
				dao.delete(query);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * A false result can mean either no match or a failed query.
	 */
	public boolean exists(String img_id){
		boolean isExists = false;
		try {
			
			List<CollectClipEntity> query = dao.queryBuilder()
					.where().eq("img_id", img_id)
					.query();
			if(query!=null&&query.size()>0){
				isExists = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return isExists;
	}

}
