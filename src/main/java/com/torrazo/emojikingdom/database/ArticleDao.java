/*
 * Saves and checks ArticleEntity rows through an ORMLite Dao, matching them by the article_id
 * column. The constructor fetches the Dao from DatabaseHelper, and both methods query it; any
 * SQLException is printed and swallowed, never thrown to the caller.
 */
package com.torrazo.emojikingdom.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.torrazo.emojikingdom.entity.ArticleEntity;

import java.sql.SQLException;
import java.util.List;

/**
 * 文章Dao
 */
public class ArticleDao
{
    private DatabaseHelper databaseHelper;
    /**
     * Stays null if getDao throws in the constructor.
     */
    private Dao<ArticleEntity, Integer> dao;

    public ArticleDao(Context context)
    {
        if (dao == null)
        {
            databaseHelper = DatabaseHelper.getInstance(context);
            try
            {
                dao = databaseHelper.getDao(ArticleEntity.class);
            } catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void saveArticle(ArticleEntity entity)
    {
        try
        {
            QueryBuilder<ArticleEntity, Integer> queryBuilder = dao.queryBuilder();
            Where<ArticleEntity, Integer> where = queryBuilder.where();
            where.eq("article_id", entity.getArticleId());
            List<ArticleEntity> curEntitys = queryBuilder.query();
            if (curEntitys != null && curEntitys.size() > 0)
            {
                // Removing every earlier row with this article_id lets the save replace them even
                // when their keys differ from the entity's own key.
                dao.delete(curEntitys);
            }
            // ORMLite's createOrUpdate inserts the entity, or updates the row that already has its
            // id.
            dao.createOrUpdate(entity);
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * True when one or more rows carry the given article_id; false when none does or the query
     * throws.
     */
    public boolean hasArticle(String articleId)
    {
        boolean contains = false;
        try
        {
            QueryBuilder<ArticleEntity, Integer> queryBuilder = dao.queryBuilder();
            Where<ArticleEntity, Integer> where = queryBuilder.where();
            where.eq("article_id", articleId);
            List<ArticleEntity> curEntitys = queryBuilder.query();
            if (curEntitys != null && curEntitys.size() > 0)
            {
                contains = true;
            }
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
        return contains;
    }


}
