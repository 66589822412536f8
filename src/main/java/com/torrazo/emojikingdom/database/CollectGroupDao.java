/*
 * Keeps collected emoji groups as rows that are unique by face_id, through the shared
 * DatabaseHelper Dao. addGroup copies an EmojiGroupEntity's description, id, icon and name onto a
 * row and passes it to addIfAbsent, which addAll also uses. The queries page the rows newest first
 * or match them by create_time. Updates and deletes act on every row with a given face_id, and
 * errors are printed and swallowed.
 */
package com.torrazo.emojikingdom.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.torrazo.emojikingdom.entity.CollectGroupEntity;
import com.torrazo.emojikingdom.entity.EmojiGroupEntity;

import java.sql.SQLException;
import java.util.List;

public class CollectGroupDao {
	private Dao<CollectGroupEntity, Integer> dao;
	private DatabaseHelper helper;
	
	public CollectGroupDao(Context	mContext) {
		if (dao == null) {
			helper = DatabaseHelper.getInstance(mContext);
			try {
				dao = helper.getDao(CollectGroupEntity.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 存在不添加，不存在则提交
	 * **/
	public void addIfAbsent(CollectGroupEntity entity){
		try {
			// Skips the insert when any row already has this face_id, so the stored row stays
			// unchanged.
			List<CollectGroupEntity> query = dao.queryBuilder()
					.where().eq("face_id", entity.getFace_id())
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
	public void addGroup(EmojiGroupEntity groupEntity,String createTime){
		CollectGroupEntity entity = new CollectGroupEntity();
		entity.setDescription(groupEntity.getDescription());
		// The group's emoji id becomes face_id, the key that exists, deleteByFaceId and
		// updateCreateTime match on.
		entity.setFace_id(groupEntity.getEmojiId());
		entity.setIcon(groupEntity.getIcon());
		entity.setName(groupEntity.getName());
		if(createTime!=null){
			entity.setCreate_time(createTime);
		}
		addIfAbsent(entity);
	}
	
	
	public void addAll(List<CollectGroupEntity> list){
		int size = list.size();
		for (int i = 0; i < size; i++) {
			CollectGroupEntity entity = list.get(i);
			addIfAbsent(entity);
		}
	}
	
	
	/**
	 *  分页查询
	 * **/
	public List<CollectGroupEntity> queryPage(int offset,int rows){
		List<CollectGroupEntity> query = null;
		try {
			// Newest create_time comes first, with descending id breaking ties. Offset 0 with rows
			// 15 returns the first page of 15. Returns null if the query throws.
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
	public List<CollectGroupEntity> queryByCreateTime(
			String create_time) {
		List<CollectGroupEntity> query = null;
		try {
			QueryBuilder<CollectGroupEntity, Integer> queryBuilder = dao.queryBuilder();
			// Exact string match on create_time. Returns null on failure.
			queryBuilder.where().eq("create_time", create_time);
			query = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return query;
	}
	
	public void updateCreateTimeAll(List<CollectGroupEntity> list,String createTime){
		for (int i = 0; i < list.size(); i++) {
			updateCreateTime(list.get(i),createTime);
		}
	}
	
	
	public void updateCreateTime(CollectGroupEntity entity,String createTime){
		try {
			UpdateBuilder<CollectGroupEntity, Integer> updateBuilder = dao.updateBuilder();
			// Every row with the entity's face_id gets the new create_time.
			updateBuilder.where().eq("face_id", entity.getFace_id());
			updateBuilder.updateColumnValue("create_time", createTime);
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除
	 * **/
	public void deleteByFaceId(String face_id){
		try {
			List<CollectGroupEntity> query = dao.queryBuilder().where().eq("face_id", face_id).query();
			if(query!=null&&query.size()>0){
				dao.delete(query);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Reports false both for no match and for a failed query.
	 */
	public boolean exists(String face_id){
		boolean isExists = false;
		try {
			
			List<CollectGroupEntity> query = dao.queryBuilder()
					.where().eq("face_id", face_id)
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
