/*
 * Serves the app's SQLite database through Android's ContentProvider interface, mapping each
 * content URI's path to a table and an optional row id. SqlArguments turns a URI plus where clause
 * into a table, selection and arguments, and query, insert, delete and update pass these straight
 * to a writable database from the nested DatabaseHelper. DatabaseHelper creates the schema: a
 * topic table, nine subject tables with one shared layout, and school, class, user, tag, grade and
 * joined-school tables. It migrates older schema versions by adding columns. onCreate also hands
 * this provider to the ClientApplication, so other code can reach the helper through
 * getDatabaseHelper.
 */
package com.telradex.cuotiben.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.telradex.cuotiben.activity.ClientApplication;

public class ApplicationProvider extends ContentProvider {

	private final static String logTag = "ApplicationProvider";

	/**
	 * Set in onCreate and reached by other code through getDatabaseHelper.
	 */
	private DatabaseHelper databaseHelper;

	public DatabaseHelper getDatabaseHelper() {
		return databaseHelper;
	}

	private final static String databaseName = "CuoTiBen.db";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version; the steps in
	 * onUpgrade end at 3, so a higher version needs its own step there.
	 */
	private final static int databaseVersion = 3;

	/**
	 * A content URI's first path segment is used verbatim as the table name, so it has to match
	 * one of the tables created in DatabaseHelper.onCreate.
	 */
	public final static String topicTable = "topic";
	public final static String chineseTable = "chinese";
	public final static String mathTable = "math";
	public final static String englishTable = "english";
	public final static String physicsTable = "physics";
	public final static String chemistryTable = "chemistry";
	public final static String biologyTable = "biology";
	public final static String historyTable = "history";
	public final static String politicsTable = "politics";
	public final static String geographyTable = "geography";
	public final static String schoolsTable = "schools";
	public final static String classTable = "class";
	public final static String userTable = "user";
	public final static String taginfoTable = "taginfo";
	public final static String gradeTable = "grade";
	public final static String joinedSchoolTable = "joined_school";
	public final static String studyPlanTable = "studyplan";
    public final static String toeflTable = "toefl";

	/**
	 * Same value as DelegateConstant.settingsAuthority.
	 */
	public final static String settingsAuthority = "com.cuotiben.jingzhunketang.settings";

	public final static String notifyPath = "notify";

	public static ClientApplication.TagsContentOberver tagsObserver;

	/**
	 * Resolves a content URI to SQL pieces; the first path segment is always the table name.
	 */
	static class SqlArguments {
		public final String table;
		public final String selection;
		public final String[] selectionArgs;

		/**
		 * One segment, e.g. .../topic, keeps the caller's where and args. Two segments, e.g.
		 * .../topic/5, target one row with selection "_id=5" and reject a non-empty where. Any
		 * other segment count throws IllegalArgumentException.
		 */
		SqlArguments(Uri url, String where, String[] whereArgs) {
			if (url.getPathSegments().size() == 1) {
				this.table = url.getPathSegments().get(0);
				this.selection = where;
				this.selectionArgs = whereArgs;
			} else if (url.getPathSegments().size() != 2) {
				throw new IllegalArgumentException("Invalid URI: " + url);
			} else if (!TextUtils.isEmpty(where)) {
				throw new UnsupportedOperationException("WHERE clause not supported: " + url);
			} else {
				this.table = url.getPathSegments().get(0);
				// ContentUris.parseId reads the last segment as a long, so a non-numeric id such
				// as .../topic/abc throws NumberFormatException.
				this.selection = "_id=" + ContentUris.parseId(url);
				this.selectionArgs = null;
			}
		}

		/**
		 * Used by insert: only a bare table URI is accepted, and it carries no selection.
		 */
		SqlArguments(Uri url) {
			if (url.getPathSegments().size() == 1) {
				table = url.getPathSegments().get(0);
				selection = null;
				selectionArgs = null;
			} else {
				throw new IllegalArgumentException("Invalid URI: " + url);
			}
		}
	}

	@Override
	public boolean onCreate() {
		// The next line casts getContext() to ClientApplication and registers this provider there;
		// a context of any other type throws ClassCastException.
		databaseHelper = new DatabaseHelper(getContext());
		((ClientApplication) this.getContext()).setApplicationProvider(this);

		// The helper was just constructed, so this is true; the database file itself is opened on
		// the first getWritableDatabase call.
		return (databaseHelper != null ? true : false);
	}

	@Override
	public Cursor query( Uri url,  String[] projectionIn,
			 String selection,  String[] selectionArgs,
			 String sortOrder) {
		// The URI is parsed first, so a malformed URI throws before any database is opened.
		SqlArguments args = new SqlArguments(url, selection, selectionArgs);

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(args.table);

		// Reads also use the writable handle, so the first query can trigger
		// DatabaseHelper.onCreate or onUpgrade.
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		// No grouping or having is applied; sortOrder is passed as given, and null leaves SQLite's
		// default order.
		Cursor ret = qb.query(db, projectionIn, args.selection,
				args.selectionArgs, null, null, sortOrder);

		// Tell the cursor what uri to watch, so it knows when its source data
		// changes
		ret.setNotificationUri(getContext().getContentResolver(), url);

		return ret;
	}

	@Override
	public String getType( Uri ur) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert( Uri url,  ContentValues values) {

		SqlArguments args = new SqlArguments(url);

		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		// Values go to SQLite unchanged, so every key must be a column of the target table.
		long rowId = db.insert(args.table, null, values);

		// SQLiteDatabase.insert returns -1 on failure, so only a positive row id yields a URI:
		// .../topic with row 7 gives .../topic/7. Otherwise null is returned.
		if (rowId > 0) {
			 Uri insertUri = ContentUris.withAppendedId(url, rowId);
			return insertUri;
		}

		return null;
	}

	@Override
	public int delete( Uri url,  String where,  String[] whereArgs) {

		// A two-segment URI deletes at most the row whose _id matches, while a one-segment URI
		// with a null where deletes every row; the count is the number of rows removed, 0 when
		// none matched.
		SqlArguments args = new SqlArguments(url, where, whereArgs);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int count = db.delete(args.table, args.selection, args.selectionArgs);
		return count;
	}

	@Override
	public int update( Uri url,  ContentValues values,
			 String where,  String[] whereArgs) {
		// The same URI rules as delete decide which rows change; the count is the number of rows
		// updated.
		SqlArguments args = new SqlArguments(url, where, whereArgs);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int count = db.update(args.table, values, args.selection,
				args.selectionArgs);
		return count;
	}

	/**
	 * Owns schema creation and migration for databaseName; SQLiteOpenHelper calls onCreate for a
	 * new file and onUpgrade when the stored version is below databaseVersion.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {
		 private long lastId = -1;

		private final Context context;

		public DatabaseHelper(Context context) {
			super(context, databaseName, null, databaseVersion);
			Log.d(logTag, "---------DatabaseHelper");
			this.context = context;
		}

		/**
		 * Reads the single row of SELECT MAX(_id) for the named table; if no row can be read,
		 * result stays -1 and a RuntimeException is thrown. The name is joined into the SQL text,
		 * so it must be a plain table name.
		 */
		private long queryMaxId(SQLiteDatabase db, String toPrintStr) {
			long result = -1;
			Cursor c = db.rawQuery("SELECT MAX(_id) FROM " + toPrintStr, null);

			if (c != null && c.moveToNext()) {
				result = c.getLong(0);
			}

			if (c != null) {
				c.close();
			}

			if (result == -1) {
				throw new RuntimeException("Error: could not query max id");
			}

			return result;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// Every table is dropped before it is created, so running onCreate again from
			// onUpgrade leaves all tables empty. In topic, topicUrl is the primary key and _id is
			// an ordinary column, so a second insert with the same topicUrl fails and insert above
			// returns null.
			db.execSQL("DROP TABLE IF EXISTS topic");
			db.execSQL("CREATE TABLE " + "topic"
					+ " (_id INTEGER "
					+ ",topicUrl TEXT PRIMARY KEY"
					+ ",answerUrl TEXT"
					+ ",textAnswer TEXT"
					+ ",topicType TEXT"
					+ ",knowledgePoint TEXT"
					+ ",matchKnowledgePoint TEXT"
					+ ",faultAnilysis TEXT"
					+ ",importance TEXT"
					+ ",errorNum NUMERIC"
					+ ",summarize TEXT"
					+ ",subjectType TEXT"
					+ ",needUpload TEXT"
					+ ",createTime NUMERIC"
					+ ",lastModify NUMERIC"
					+ ",topicCategory TEXT"
					
					+ ",topicUploaded INTEGER"
					+ ",topicUploaded1 INTEGER"
					+ ",topicUploaded2 INTEGER"
					
					+ ",answerUploaded INTEGER"
					+ ",answerUploaded1 INTEGER"
					+ ",answerUploaded2 INTEGER"
					
					+ ",isParentTopic INTEGER"
					+ ",pupilId INTEGER"
					+ ",isDraft INTEGER DEFAULT(0)"
					+ ",topicSource TEXT"
					+ ",voiceMsgTime TEXT"
					+ ",voiceMsgUrl TEXT " 
					
					+ ",voiceFileUploaded INTEGER "
					+ ",topicTag TEXT " 
					+ ",isLearn INTEGER "
					+ ",teacherId INTEGER " //老师id
                    
					+ ");");
			// The nine subject tables share this layout, keyed by id; _id is an ordinary column
			// here, so the two-segment URI form matches _id rather than the key.
			db.execSQL("DROP TABLE IF EXISTS " + chineseTable);
			db.execSQL("CREATE TABLE " + chineseTable + " (_id INTEGER "
					+ " ,id INTEGER PRIMARY KEY" + ",level INTEGER"
					+ ",pid INTEGER" + ",content TEXT" + ",subjectType TEXT"
					+ ",grade TEXT" + ",version TEXT" + ");");
			db.execSQL("DROP TABLE IF EXISTS " + mathTable);
			db.execSQL("CREATE TABLE " + mathTable + " (_id INTEGER "
					+ " ,id INTEGER PRIMARY KEY "   + ",level INTEGER" + ",pid INTEGER"
					+ ",content TEXT" + ",subjectType TEXT" + ",grade TEXT"
					+ ",version TEXT" + ");");
			db.execSQL("DROP TABLE IF EXISTS " + englishTable);
			db.execSQL("CREATE TABLE " + englishTable + " (_id INTEGER "
					+ " ,id INTEGER PRIMARY KEY" + ",level INTEGER"
					+ ",pid INTEGER" + ",content TEXT" + ",subjectType TEXT"
					+ ",grade TEXT" + ",version TEXT" + ");");
			db.execSQL("DROP TABLE IF EXISTS " + physicsTable);
			db.execSQL("CREATE TABLE " + physicsTable + " (_id INTEGER "
					+ " ,id INTEGER PRIMARY KEY" + ",level INTEGER"
					+ ",pid INTEGER" + ",content TEXT" + ",subjectType TEXT"
					+ ",grade TEXT" + ",version TEXT" + ");");
			db.execSQL("DROP TABLE IF EXISTS " + chemistryTable);
			db.execSQL("CREATE TABLE " + chemistryTable + " (_id INTEGER "
					+ " ,id INTEGER PRIMARY KEY" + ",level INTEGER"
					+ ",pid INTEGER" + ",content TEXT" + ",subjectType TEXT"
					+ ",grade TEXT" + ",version TEXT" + ");");
			db.execSQL("DROP TABLE IF EXISTS " + biologyTable);
			db.execSQL("CREATE TABLE " + biologyTable + " (_id INTEGER "
					+ " ,id INTEGER PRIMARY KEY" + ",level INTEGER"
					+ ",pid INTEGER" + ",content TEXT" + ",subjectType TEXT"
					+ ",grade TEXT" + ",version TEXT" + ");");
			db.execSQL("DROP TABLE IF EXISTS " + historyTable);
			db.execSQL("CREATE TABLE " + historyTable + " (_id INTEGER "
					+ " ,id INTEGER PRIMARY KEY" + ",level INTEGER"
					+ ",pid INTEGER" + ",content TEXT" + ",subjectType TEXT"
					+ ",grade TEXT" + ",version TEXT" + ");");
			db.execSQL("DROP TABLE IF EXISTS " + politicsTable);
			db.execSQL("CREATE TABLE " + politicsTable + " (_id INTEGER "
					+ " ,id INTEGER PRIMARY KEY" + ",level INTEGER"
					+ ",pid INTEGER" + ",content TEXT" + ",subjectType TEXT"
					+ ",grade TEXT" + ",version TEXT" + ");");
			db.execSQL("DROP TABLE IF EXISTS " + geographyTable);
			db.execSQL("CREATE TABLE " + geographyTable + " (_id INTEGER "
					+ " ,id INTEGER PRIMARY KEY" + ",level INTEGER"
					+ ",pid INTEGER" + ",content TEXT" + ",subjectType TEXT"
					+ ",grade TEXT" + ",version TEXT" + ");");

			// Here _id is the INTEGER PRIMARY KEY and so is SQLite's rowid, which makes the id in
			// a URI returned by insert equal to this _id.
			db.execSQL("DROP TABLE IF EXISTS " + schoolsTable);
			db.execSQL("CREATE TABLE " + schoolsTable + " (_id INTEGER "
					+ " PRIMARY KEY" + ",province TEXT" + ",city TEXT"
					+ ",district TEXT" + ",school TEXT" + ",stage TEXT" + ");");

			// class, user, taginfo, grade and joined_school have no _id column, so only the
			// one-segment URI form can address them; the row form filters on _id.
			db.execSQL("DROP TABLE IF EXISTS " + classTable);
			db.execSQL("CREATE TABLE " + classTable + " (id INTEGER "
					+ ",classCode INTEGER PRIMARY KEY" + ",className TEXT"
					+ ",gradeName TEXT" + ",teachers TEXT" + ",students TEXT"
					+ ",classSubjectType TEXT" + ",subjectCode TEXT"
					+ ",classProvince TEXT" + ",classCity TEXT"
					+ ",classDistrict TEXT" + ",classType INTEGER" + ");");

			// No primary key is declared, so several rows may share a pupilId; loginStatus starts
			// at 0 when not given.
			db.execSQL("DROP TABLE IF EXISTS " + userTable);
			db.execSQL("CREATE TABLE " + userTable + " (pupilId INTEGER"
					+ ",pupilUsername TEXT" + ",pupilPhoneNumber TEXT"
					+ ",pupilName TEXT" + ",pupilPassword TEXT"
					+ ",pupilHeaderPic TEXT" + ",region TEXT" + ",school TEXT"
					+ ",grade TEXT" + ",pupilClass TEXT" + ",pupilNickName TEXT"
					+ ",pupilRegisterTime NUMERIC" + ",signature TEXT"
					+ ",gender TEXT" + ",qr_code TEXT" + ",infoComplete TEXT"
					+ ",channelId TEXT" + ",province INTEGER" + ",city TEXT"
					+ ",district TEXT" + ",parentId INTEGER"
					+ ",parentUsername TEXT" + ",parentPhoneNumber TEXT"
					+ ",parentName TEXT" + ",parentPassword TEXT"
					+ ",parentHeaderPic TEXT" + ",parentNickName TEXT"
					+ ",parentRegisterTime NUMERIC" + ",userType INTEGER"
					+ ",classCode TEXT" + ",userBelongs INTEGER" 
					+ ",loginStatus INTEGER DEFAULT(0)" + ");");
			
			db.execSQL("DROP TABLE IF EXISTS " + taginfoTable);
			db.execSQL("create table "+taginfoTable+" (id INTEGER,"
					+ "subjectType TEXT,topicTag TEXT,tagId TEXT,tagTypeId TEXT,typeName TEXT,"
					+ "alias TEXT,id_typeName TEXT,category TEXT,categoryUsername TEXT,"
					+ "userName TEXT" + ");");
			
			// id is the INTEGER PRIMARY KEY and therefore the rowid that insert reports.
			db.execSQL("DROP TABLE IF EXISTS " + gradeTable);
			db.execSQL("CREATE TABLE " + gradeTable + " (id INTEGER PRIMARY KEY" 
					+ ",name TEXT" + ");");
			
			db.execSQL("DROP TABLE IF EXISTS " + joinedSchoolTable);
			// Keyed by id; pupilId is stored as TEXT, unlike the INTEGER pupilId in topic and
			// user.
			db.execSQL("CREATE TABLE " + joinedSchoolTable + " (pupilId TEXT"
					+ ",id INTEGER PRIMARY KEY" + ",headmasterId TEXT"
					+ ",logo TEXT"
					+ ",coverImage TEXT"
					+ ",logoVideo TEXT"
					+ ",phonenumber TEXT"
					+ ",paidFlag TEXT"
					+ ",schoolName TEXT"
					+ ",schoolAddress TEXT"
					+ ",schoolCode TEXT"
					+ ",schoolCreateTime TEXT"
					+ ",teacherNum TEXT"
					+ ",rank TEXT"
					+ ",platformAddr TEXT"
					+ ",pictureDspt TEXT"
					+ ",dspt TEXT"
					+ ",feeClassEnable TEXT"
					+ ",withdrawCommissionProportion TEXT"
					+ ",downloadFlag TEXT"
					+ ");" );
		}

		/**
		 * Deletes every row of tableName, then resets its sqlite_sequence counter; an SQLException
		 * from the reset is printed and ignored, so the delete stays in effect.
		 */
		public void clearTable(SQLiteDatabase db, String tableName) {
			db.execSQL("DELETE FROM " + tableName+";");
			try {
				resetSequence(db, tableName);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		/***
		 * 清空id自增
		 */
		private void resetSequence(SQLiteDatabase db, String tableName) {
			// sqlite_sequence holds AUTOINCREMENT counters; with the table just emptied, seq=0
			// makes the next such id start at 1.
			db.execSQL("update sqlite_sequence set seq=0 where name='"
					+ tableName + "'");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int olderVerstion,
				int currentVerstion) {
			// Steps run in order from the stored version, and each raises version so later steps
			// see it. From 1, both matchKnowledgePoint and teacherId are added; from 2, only
			// teacherId. Either path ends at 3.
			int version = olderVerstion;
		        if (version < 2) {
		            String upvg="ALTER TABLE topic ADD COLUMN matchKnowledgePoint TEXT; ";
		            db.execSQL(upvg);
		            version = 2;
		        }
		        
		        if (version < 3) {
		            db.execSQL("ALTER TABLE topic ADD COLUMN teacherId INTEGER; ");
		            version = 3;
		        }
		        // Both steps leave version at 3, so this runs only when the stored version was
		        // above 3; the rebuild drops and recreates every table, discarding their rows, and
		        // any exception is printed rather than rethrown.
		        if (version != 3) {
					try {
						onCreate(db);
					} catch (SQLiteException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		}
	}
}
