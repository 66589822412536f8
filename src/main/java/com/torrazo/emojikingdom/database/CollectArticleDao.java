/*
 * Stores collected articles as rows that are kept unique by article_id, through the shared
 * DatabaseHelper singleton and its cached ORMLite Dao. addArticle flattens an ArticleEntity into a
 * row and passes it to addIfAbsent, which addAll also uses for ready-made rows. The other methods
 * look up, retime or delete rows by article_id or create_time. Every SQLException is printed and
 * swallowed, so callers get null, false or no change instead of an error.
 */
package com.torrazo.emojikingdom.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.torrazo.emojikingdom.entity.ArticleEntity;
import com.torrazo.emojikingdom.entity.CollectArticleEntity;
import com.torrazo.emojikingdom.entity.ImageEntity;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class CollectArticleDao {
	/**
	 * Comes from DatabaseHelper.getDao, which caches one Dao per entity class, so every instance
	 * of this class shares the same object. It stays null if getDao throws.
	 */
	private Dao<CollectArticleEntity, Integer> dao;
	private DatabaseHelper helper;
	
	public CollectArticleDao(Context	mContext) {
		
		if (dao == null) {
			helper = DatabaseHelper.getInstance(mContext);
			try {
				dao = helper.getDao(CollectArticleEntity.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 存在不添加，不存在则提交
	 * **/
	public void addIfAbsent(CollectArticleEntity entity){
		// The check and the insert are two separate statements. If any row already has this
		// article_id, the call does nothing and the new entity's fields are dropped.
		try {
			List<CollectArticleEntity> query = dao.queryBuilder()
					.where().eq("article_id", entity.getArticleId())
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
	public void addArticle(ArticleEntity articleEntity,String createTime){
		CollectArticleEntity entity = new CollectArticleEntity();
		entity.setArticleId(articleEntity.getArticleId());
		entity.setContent(articleEntity.getContent());
		entity.setShareUrl(articleEntity.getShareUrl());
		// Joins the image URLs with ";" and then cuts the trailing separator. URLs "a" and "b"
		// give "a;b;" and then "a;b". An article with no images keeps "".
		String imgUrls ="";
		Iterator<ImageEntity> iterator = articleEntity.getEmojis().iterator();
		while (iterator.hasNext()) {
			ImageEntity imgEntity = iterator.next();
			imgUrls+=imgEntity.getImgUrl()+";";
		}
		if(imgUrls.length() > 0) {
		   imgUrls = imgUrls.substring(0, imgUrls.length() -1);
	    }
		entity.setImgUrls(imgUrls);
		
		// A null createTime leaves the entity's own default in place instead of writing null.
		if(createTime!=null){
			entity.setCreateTime(createTime);
		}
		
		addIfAbsent(entity);
	}
	
	public void addAll(List<CollectArticleEntity> list){
		int size = list.size();
		for (int i = 0; i < size; i++) {
			CollectArticleEntity entity = list.get(i);
			addIfAbsent(entity);
		}
	}
	
	
	/**
	 * Returns the rows whose create_time equals the argument exactly, or null if the query throws.
	 */
	public List<CollectArticleEntity> queryByCreateTime(
			String create_time) {
		List<CollectArticleEntity> query = null;
		try {
			QueryBuilder<CollectArticleEntity, Integer> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("create_time", create_time);
			query = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return query;
	}
	
	
	public void updateCreateTimeAll(List<CollectArticleEntity> list,String createTime){
		for (int i = 0; i < list.size(); i++) {
			updateCreateTime(list.get(i),createTime);
		}
	}
	
	
	/**
	 * Matches on article_id rather than on the primary key, so every row with that article_id gets
	 * the new create_time.
	 */
	public void updateCreateTime(CollectArticleEntity entity,String createTime){
		try {
			UpdateBuilder<CollectArticleEntity, Integer> updateBuilder = dao.updateBuilder();
			updateBuilder.where().eq("article_id", entity.getArticleId());
			updateBuilder.updateColumnValue("create_time", createTime);
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteByArticleId(String articleId){
		try {
			List<CollectArticleEntity> query = dao.queryBuilder()
					.where().eq("article_id", articleId)
					.query();
			if(query!=null&&query.size()>0){
				dao.delete(query);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteAll(){
		try {
			// Clears every row with one raw statement. The table name is written here by hand and
			// is not read from the entity mapping.
			dao.executeRaw("delete from tb_collect_article");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns false both when no row matches and when the query fails.
	 */
	public boolean exists(String articleId){
		boolean isExists = false;
		try {
			List<CollectArticleEntity> query = dao.queryBuilder()
					.where().eq("article_id", articleId)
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
