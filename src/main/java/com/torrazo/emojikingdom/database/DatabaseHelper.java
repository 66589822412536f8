/*
 * Owns the app's single SQLite database through ORMLite. It creates every table on a fresh
 * install, adds tables step by step when an older schema version is opened, and hands out cached
 * Dao objects. Each DAO in this package gets the shared instance from getInstance and then calls
 * getDao for its entity class, so all DAOs share one connection source and one Dao per entity.
 */
package com.torrazo.emojikingdom.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.entity.ArticleEntity;
import com.torrazo.emojikingdom.entity.CollectArticleEntity;
import com.torrazo.emojikingdom.entity.CollectClipEntity;
import com.torrazo.emojikingdom.entity.CollectGroupEntity;
import com.torrazo.emojikingdom.entity.DownloadClipEntity;
import com.torrazo.emojikingdom.entity.DownloadGroupEntity;
import com.torrazo.emojikingdom.entity.LatelyBrowseEntity;
import com.torrazo.emojikingdom.entity.MyInterestsEntity;
import com.torrazo.emojikingdom.entity.SearchWord;
import com.torrazo.emojikingdom.entity.StatisticsEntity;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Created lazily by getInstance and then reused by every later call.
	 */
	private static DatabaseHelper instance;
	/**
	 * Holds Dao objects keyed by the entity's simple class name. getDao fills this map while
	 * holding the instance lock.
	 */
	private Map<String, Dao> daoCache = new HashMap<String, Dao>();
	
	private DatabaseHelper(Context context) {
		// Schema version 13. Raising it makes Android call onUpgrade with the stored version, so
		// onCreate and the upgrade path must end with the same tables.
		super(context, "GAME87873.db", null, 13);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			// Builds the full schema for a fresh install. All the createTable calls share one try
			// block, so a failure stops the tables after it from being created.
			TableUtils.createTable(connectionSource, SearchWord.class);
			TableUtils.createTable(connectionSource, LatelyBrowseEntity.class);
			TableUtils.createTable(connectionSource, CollectGroupEntity.class);
			TableUtils.createTable(connectionSource, CollectClipEntity.class);
			TableUtils.createTable(connectionSource, DownloadClipEntity.class);
			TableUtils.createTable(connectionSource, DownloadGroupEntity.class);
			TableUtils.createTable(connectionSource, MyInterestsEntity.class);
			TableUtils.createTable(connectionSource, ArticleEntity.class);
			TableUtils.createTable(connectionSource, StatisticsEntity.class);
			TableUtils.createTable(connectionSource, CollectArticleEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Each version falls through to the later steps; the first failure stops the upgrade
		try {
			// Each old version jumps to the first step it lacks and then runs every later step.
			// For example, a database at version 9 gets the interests, article, statistics and
			// collected-article tables.
			switch (oldVersion) {
			case 5:
				db.execSQL("ALTER TABLE tb_emoji_entity ADD COLUMN serviceId VARCHAR");
				TableUtils.createTable(connectionSource, CollectGroupEntity.class);
				TableUtils.createTable(connectionSource, CollectClipEntity.class);
			case 7:
				TableUtils.createTable(connectionSource, DownloadClipEntity.class);
				TableUtils.createTable(connectionSource, DownloadGroupEntity.class);
			case 9:
				TableUtils.createTable(connectionSource, MyInterestsEntity.class);
			case 10:
				TableUtils.createTable(connectionSource, ArticleEntity.class);
			case 11:
				TableUtils.createTable(connectionSource, StatisticsEntity.class);
			case 12:
				TableUtils.createTable(connectionSource, CollectArticleEntity.class);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static synchronized DatabaseHelper getInstance(Context context) {
		// Ignores the argument and builds the helper from whatever MyApplication.getInstance()
		// returns.
		context = MyApplication.getInstance();
		if (instance == null) {
			synchronized (DatabaseHelper.class) {
				if (instance == null)
					instance = new DatabaseHelper(context);
			}
		}
		return instance;
	}
	
	@Override
	@SuppressWarnings("rawtypes")
	public synchronized Dao getDao(Class clazz) throws SQLException {
		Dao<?,?> dao = null;
		String className = clazz.getSimpleName();
		
		// Because the key is getSimpleName, the first Dao built for a simple name is returned for
		// any later class with the same simple name.
		if (daoCache.containsKey(className)) {
			dao = daoCache.get(className);
		}
		if (dao == null) {
			// Only on a cache miss does ORMLite build the Dao, and the result is stored for later
			// calls.
			dao = super.getDao(clazz);
			daoCache.put(className, dao);
		}
		return dao;
	}
	
	@Override
	public void close() {
		super.close();
		
		for (String key : daoCache.keySet()) {
			Dao dao = daoCache.get(key);
		}
	}

	
	
}
