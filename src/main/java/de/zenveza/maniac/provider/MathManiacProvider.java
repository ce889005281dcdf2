/*
 * Serves the game's local and global high scores and its integer options from one SQLite database
 * through the ContentProvider interface. The constructor stores the authority. Then onCreate
 * registers URI patterns under it and opens the database through DbHelper. After that, delete,
 * query, update, insert and getType map each URI to a table through the shared matcher and the
 * shared mDb handle. Collection URIs act on a whole table, while URIs ending in a numeric id
 * narrow the work to that row. Writes notify observers of the URI and query cursors watch it, so
 * lists can reload after changes.
 */
package de.zenveza.maniac.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import de.zenveza.maniac.activities.MathManiacMain;
import de.zenveza.maniac.utils.TrackHelper;

import java.util.HashMap;

public class MathManiacProvider extends ContentProvider {
	
	/**
	 * Set by the constructor and read both by onCreate and by the CONTENT_URI fields in
	 * MathManiac, so it must be set before either runs.
	 */
	public static String AUTHORITY = null;       

    /**
     * Created empty in the static block and filled in onCreate once AUTHORITY is known. A URI that
     * matches no pattern yields NO_MATCH and lands in each method's default branch.
     */
    private static final UriMatcher URL_MATCHER;  

    /**
     * Match codes come in pairs per table, one for the collection URI and one for the single-row
     * URI. The values only need to be distinct.
     */
    private static final int HIGHSCORES = 7;
    
    private static final int HIGHSCORE_ID = 8;
    
    private static final int GLOBAL_HIGHSCORES = 9;
    
    private static final int GLOBAL_HIGHSCORE_ID = 10;
    
    private static final int OPTIONS = 11;
    
    private static final int OPTIONS_ID = 12;
    
    private static final int GLOBAL_HIGHSCORES_DAY = 13;
    
    private static final int GLOBAL_HIGHSCORE_DAY_ID = 14; 

    private static final String DB_NAME = "mathmaniac.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs the next time the
     * database is opened.
     */
    private static final int DB_VERSION = 22;

    /**
     * Maps each listed column to itself. query applies it only for collection URIs.
     */
    private static HashMap<String, String> HIGHSCORE_LIST_PROJECTION;
    
    private static HashMap<String, String> OPTION_PROJECTION;

    /**
     * Opened once in onCreate and used by every query and write. It is null before then.
     */
    private SQLiteDatabase mDb;
    
    /**
     * Set by DbHelper's constructor so that onCreate and onUpgrade, which receive no Context, can
     * start tracking.
     */
    private static Context context = null;

    /**
     * Creates and upgrades the schema. The provider's call to getWritableDatabase is what triggers
     * its onCreate or onUpgrade.
     */
    private static class DbHelper extends SQLiteOpenHelper {
    	
        DbHelper(Context ctx) {        	
            super(ctx, DB_NAME, null, DB_VERSION);
            // Stored before any database is opened, so the callbacks below see a non-null context
            // when the provider opens the database.
            context = ctx;
        }
        
        /**
         * Every statement uses IF NOT EXISTS, so this runs on both creation and upgrade: missing
         * tables are added and existing rows are kept. The two global tables share the highscores
         * layout, and options rows default value to 1.
         */
        protected void createTables(SQLiteDatabase db) {
        	String sql = "CREATE TABLE IF NOT EXISTS highscores " 
        		+ "\t\t(_id INTEGER PRIMARY KEY AUTOINCREMENT, name \t TEXT NOT NULL, score INTEGER DEFAULT '0', level INTEGER DEFAULT '0');";
        	db.execSQL(sql);
        	
        	sql = "CREATE TABLE IF NOT EXISTS highscores_global " 
        		+ "\t\t(_id INTEGER PRIMARY KEY AUTOINCREMENT, name \t TEXT NOT NULL, score INTEGER DEFAULT '0', level INTEGER DEFAULT '0');";
        	db.execSQL(sql);
        	
        	sql = "CREATE TABLE IF NOT EXISTS highscores_global_day " 
        		+ "\t(_id INTEGER PRIMARY KEY AUTOINCREMENT, name \t TEXT NOT NULL, score INTEGER DEFAULT '0', level INTEGER DEFAULT '0');";
        	db.execSQL(sql);
        	
        	sql = "CREATE TABLE IF NOT EXISTS options " 
        		+ "\t\t  \t\t(_id INTEGER PRIMARY KEY, option TEXT NOT NULL, value INTEGER DEFAULT '1');";
        	db.execSQL(sql);
        	        	        	
        	// Seeds one row per option, each with a fixed _id taken from MathManiacMain. On
        	// upgrade these rows already exist, and initOption leaves them unchanged.
        	initOption(db, MathManiacMain.OPTION_MUSIC, "OPTION_MUSIC", 1);
        	initOption(db, MathManiacMain.OPTION_SOUND, "OPTION_SOUND", 1);
        	initOption(db, MathManiacMain.OPTION_VIBRATE, "OPTION_VIBRATE", 1);
        	initOption(db, MathManiacMain.OPTION_RATED, "OPTION_RATED", 0);
        	initOption(db, MathManiacMain.GAMES_COUNTER, "GAMES_COUNTER", 0);
        	initOption(db, MathManiacMain.OPTION_START_LEVEL, "OPTION_STARTLEVEL", 1);
        	initOption(db, MathManiacMain.OPTION_BEST_LEVEL, "OPTION_BESTLEVEL", 1);
        	initOption(db, MathManiacMain.OPTION_DIRECTION, "OPTION_DIRECTION", 0);
        }
        
        /**
         * Inserts one option row with an explicit _id. A duplicate id makes the insert throw
         * SQLException, which is ignored so that the stored value survives. Example: id 7, option
         * "X" and value 0 produce VALUES   (7, 'X',0);.
         */
        protected void initOption(SQLiteDatabase db, int id, String option, int value) {
        	try {
	        	String sql = "INSERT INTO options ( _id, option, value ) VALUES "
	        			+ "  (" + id + ", '" + option + "'," + value + ");";
	        	
	            db.execSQL(sql);
            } catch (SQLException e) {            	            
            }
        }
       
        @Override
        public void onCreate(SQLiteDatabase db) {  
        	// Tracking failures are swallowed so that table creation below still runs. firstStart
        	// is set only when a context is present.
        	try {
        		if (context != null) {
        			MathManiacMain.firstStart = true;
        			TrackHelper.startTracker(context);		    		
	                TrackHelper.trackPageView(TrackHelper.VIEW_DOWNLOAD);
        		}
            } catch (Exception e) {	            	
            }
        	
        	createTables(db);
        }

        @Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {			
			// Tracking errors are ignored as in onCreate. The page name joins both versions: for
			// example, 21 and 22 give VIEW_UPGRADE + "21_TO_22".
			try {
        		if (context != null) {        			
        			TrackHelper.startTracker(context);		    		
	                TrackHelper.trackPageView(TrackHelper.VIEW_UPGRADE + oldVersion + "_TO_" + newVersion);
        		}
            } catch (Exception e) {	            	
            }
        	
			// Nothing is dropped; this only adds tables that older schemas lack.
			createTables(db);

			// Upgraded installs get the games counter set to 10
			try {
				// Runs after createTables, so the options table and its seeded rows exist. A
				// failure is printed and does not stop the upgrade.
				String sql = "UPDATE options SET value = 10 WHERE _id = 5;";
				db.execSQL(sql);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}        

    }

    /**
     * Stores the authority in the static field shared with MathManiac and the matcher. onCreate
     * relies on it being set first.
     */
    public MathManiacProvider(String authority) {        
        AUTHORITY = authority;      
    }

    /**
     * Deletes rows from the table the URI names and returns SQLiteDatabase.delete's count. For an
     * id URI, the id is ANDed with any caller filter. For example, .../highscores/3 with where
     * "score<100" deletes under "_id=3 AND (score<100)", and with an empty where it deletes under
     * "_id=3" alone. Unknown URIs throw IllegalArgumentException before anything is deleted.
     */
    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        int count;
        int match = URL_MATCHER.match(url);
       
        switch (match) {
        case HIGHSCORES:
            count = mDb.delete("highscores", where, whereArgs);
            break;

        case HIGHSCORE_ID:
            // The path segments of highscores/3 are [highscores, 3], so index 1 is the row id. The
            // # pattern ensures it is numeric.
            String segment = url.getPathSegments().get(1); 
            if (!TextUtils.isEmpty(where)) {
                where = "_id=" + segment + " AND (" + where + ")";
            } else {
                where = "_id=" + segment;
            }
            count = mDb.delete("highscores", where, whereArgs);                
            break;
            
        case GLOBAL_HIGHSCORES:
            count = mDb.delete("highscores_global", where, whereArgs);
            break;

        case GLOBAL_HIGHSCORE_ID:
            String segment_global = url.getPathSegments().get(1); 
            if (!TextUtils.isEmpty(where)) {
                where = "_id=" + segment_global + " AND (" + where + ")";
            } else {
                where = "_id=" + segment_global;
            }
            count = mDb.delete("highscores_global", where, whereArgs);                
            break;
            
        case GLOBAL_HIGHSCORES_DAY:
            count = mDb.delete("highscores_global_day", where, whereArgs);
            break;

        case GLOBAL_HIGHSCORE_DAY_ID:
            String segment_global_day = url.getPathSegments().get(1); 
            if (!TextUtils.isEmpty(where)) {
                where = "_id=" + segment_global_day + " AND (" + where + ")";
            } else {
                where = "_id=" + segment_global_day;
            }
            count = mDb.delete("highscores_global_day", where, whereArgs);                
            break;

        case OPTIONS:
            count = mDb.delete("options", where, whereArgs);
            break;
        
        case OPTIONS_ID:
            String segment_option_id = url.getPathSegments().get(1); 
            if (!TextUtils.isEmpty(where)) {
                where = "_id=" + segment_option_id + " AND (" + where + ")";
            } else {
                where = "_id=" + segment_option_id;
            }
            count = mDb.delete("options", where, whereArgs);                
            break;            
            
        default:
            throw new IllegalArgumentException("Unknown URL: " + url);
        }

        // Observers of the URI are notified even when no row was removed.
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

    /**
     * Returns a dir MIME type for collection URIs and an item type for single-row URIs, one pair
     * per table. Unknown URIs throw IllegalArgumentException.
     */
    @Override
    public String getType(Uri url) {
        int match = URL_MATCHER.match(url);
        switch (match) {
        
	        case HIGHSCORES:
	            return "vnd.android.cursor.dir/vnd.feeddroid.highscore";
	        case HIGHSCORE_ID:
	            return "vnd.android.cursor.item/vnd.feeddroid.highscore";
	            
	        case GLOBAL_HIGHSCORES:
	            return "vnd.android.cursor.dir/vnd.feeddroid.global_highscore";
	        case GLOBAL_HIGHSCORE_ID:
	            return "vnd.android.cursor.item/vnd.feeddroid.global_highscore";
	            
	        case GLOBAL_HIGHSCORES_DAY:
	            return "vnd.android.cursor.dir/vnd.feeddroid.global_highscore_day";
	        case GLOBAL_HIGHSCORE_DAY_ID:
	            return "vnd.android.cursor.item/vnd.feeddroid.global_highscore_day";
	            
	        case OPTIONS:
	            return "vnd.android.cursor.dir/vnd.feeddroid.options";
	        case OPTIONS_ID:
	            return "vnd.android.cursor.item/vnd.feeddroid.options";
	            
	        default:
	            throw new IllegalArgumentException("Unknown URL: " + url);
        }
    }
    
    /**
     * Each of the three helpers passes the name column as the null column hack. With empty values,
     * SQLite is asked to store NULL there, which the NOT NULL constraint rejects, so insert
     * returns -1.
     */
    private long insertLocalHighscores(ContentValues initialValues) {
        return mDb.insert("highscores", MathManiac.HighScores.NAME, initialValues);
    }
    
    private long insertGlobalHighscores(ContentValues initialValues) {
        return mDb.insert("highscores_global", MathManiac.GlobalHighScores.NAME, initialValues);
    }
    
    private long insertGlobalHighscoresDay(ContentValues initialValues) {
        return mDb.insert("highscores_global_day", MathManiac.GlobalHighScoresDay.NAME, initialValues);
    }

    /**
     * Inserts only into the three high score tables; options and single-row URIs throw
     * IllegalArgumentException. The values are copied, or replaced by an empty set when null. On
     * success, the result is the table's CONTENT_URI plus the new row id, for example
     * .../highscores/12, and observers of that URI are notified.
     */
    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
                 
        ContentValues values;
        Uri insUri = null;
        long rowId = 0;
        
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        if (URL_MATCHER.match(url) == HIGHSCORES) {
        	rowId = insertLocalHighscores(values);
        	insUri = ContentUris.withAppendedId( MathManiac.HighScores.CONTENT_URI, rowId );
        } else if (URL_MATCHER.match(url) == GLOBAL_HIGHSCORES) {
        	rowId = insertGlobalHighscores(values);
        	insUri = ContentUris.withAppendedId( MathManiac.GlobalHighScores.CONTENT_URI, rowId );        	
        } else if (URL_MATCHER.match(url) == GLOBAL_HIGHSCORES_DAY) {
        	rowId = insertGlobalHighscoresDay(values);
        	insUri = ContentUris.withAppendedId( MathManiac.GlobalHighScoresDay.CONTENT_URI, rowId );        	        	   	
        } else {
            throw new IllegalArgumentException("Unknown URL: " + url);
        }

        // SQLiteDatabase.insert returns -1 on failure, so only a positive id counts as success.
        // Anything else ends in SQLException.
        if (rowId > 0) {
            getContext().getContentResolver().notifyChange(insUri, null);
            return insUri;
        }

        throw new SQLException("Failed to insert row into " + url);

    }

    /**
     * Registers the patterns under AUTHORITY, where # matches a numeric segment. It then opens the
     * database, which runs DbHelper's onCreate or onUpgrade when needed.
     */
    @Override
    public boolean onCreate() {
    	URL_MATCHER.addURI(AUTHORITY, "global_highscores", GLOBAL_HIGHSCORES);
    	URL_MATCHER.addURI(AUTHORITY, "global_highscores/#", GLOBAL_HIGHSCORE_ID);    	
    	URL_MATCHER.addURI(AUTHORITY, "global_highscores_day", GLOBAL_HIGHSCORES_DAY);
    	URL_MATCHER.addURI(AUTHORITY, "global_highscores_day/#", GLOBAL_HIGHSCORE_DAY_ID);    	
        URL_MATCHER.addURI(AUTHORITY, "highscores", HIGHSCORES);
        URL_MATCHER.addURI(AUTHORITY, "highscores/#", HIGHSCORE_ID);
        URL_MATCHER.addURI(AUTHORITY, "options", OPTIONS);
        URL_MATCHER.addURI(AUTHORITY, "options/#", OPTIONS_ID);
    	
        DbHelper dbHelper = new DbHelper(getContext());
        try {
            mDb = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            // If opening for writing throws, getReadableDatabase is tried so the provider can
            // still serve queries.
            mDb = dbHelper.getReadableDatabase();
        }

        // Returning false reports that the provider failed to load.
        return (mDb == null) ? false : true;
    }

    /**
     * Builds a query for the URI's table. Collection URIs translate the requested columns through
     * a projection map, while single-row URIs use no map and add _id=<id> to the WHERE clause. A
     * null group and having, plus an empty sort order turned into null, leave those clauses out.
     */
    @Override
    public Cursor query(Uri url, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String orderBy, group = null, having = null;

        int match = URL_MATCHER.match(url);
        switch (match) {
        	case HIGHSCORES:
                qb.setTables("highscores");
                qb.setProjectionMap(HIGHSCORE_LIST_PROJECTION);
                break;
        	case HIGHSCORE_ID:
                qb.setTables("highscores");
                qb.appendWhere("_id=" + url.getPathSegments().get(1));
                break;
                
            case GLOBAL_HIGHSCORES:
                qb.setTables("highscores_global");
                qb.setProjectionMap(HIGHSCORE_LIST_PROJECTION);
                break;
        	case GLOBAL_HIGHSCORE_ID:
                qb.setTables("highscores_global");
                qb.appendWhere("_id=" + url.getPathSegments().get(1));
                break;
                
            case GLOBAL_HIGHSCORES_DAY:
                qb.setTables("highscores_global_day");
                qb.setProjectionMap(HIGHSCORE_LIST_PROJECTION);
                break;
        	case GLOBAL_HIGHSCORE_DAY_ID:
                qb.setTables("highscores_global_day");
                qb.appendWhere("_id=" + url.getPathSegments().get(1));
                break;
            case OPTIONS:
                qb.setTables("options");
                qb.setProjectionMap(OPTION_PROJECTION);
                break;
            case OPTIONS_ID:
            	qb.setTables("options");
                qb.appendWhere("_id=" + url.getPathSegments().get(1));
                break;
                
            default:
                throw new IllegalArgumentException("Unknown URL: " + url);
        }
        
        
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = null;
        } else {
            orderBy = sortOrder;
        }        
        
        Cursor c = qb.query(mDb, projection, selection, selectionArgs, group, having, orderBy);
        // The cursor watches the request URI, so notifyChange calls from insert, update or delete
        // on that URI or a row beneath it reach the cursor's observers.
        c.setNotificationUri(getContext().getContentResolver(), url);
        return c;
    }

    /**
     * Mirrors delete: it writes values into the URI's table and narrows id URIs with _id=<id>
     * ANDed with any caller filter. It then notifies observers of the URI and returns the row
     * count from SQLiteDatabase.update. Options are changed here, for example .../options/2 with
     * value 0 rewrites one option, even though insert refuses that table.
     */
    @Override
    public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
        int count;
        int match = URL_MATCHER.match(url);
        switch (match) {
            case HIGHSCORES:
                count = mDb.update("highscores", values, where, whereArgs);
                break;
            case HIGHSCORE_ID:
                String segment = url.getPathSegments().get(1); 
                if (!TextUtils.isEmpty(where)) {
                    where = "_id=" + segment + " AND (" + where + ")";
                } else {
                    where = "_id=" + segment;
                }
                count = mDb.update("highscores", values, where, whereArgs);                
                break;
                
            case GLOBAL_HIGHSCORES:
                count = mDb.update("highscores_global", values, where, whereArgs);
                break;
            case GLOBAL_HIGHSCORE_ID:
                String segment_global = url.getPathSegments().get(1); 
                if (!TextUtils.isEmpty(where)) {
                    where = "_id=" + segment_global + " AND (" + where + ")";
                } else {
                    where = "_id=" + segment_global;
                }
                count = mDb.update("highscores_global", values, where, whereArgs);                
                break;
                
            case GLOBAL_HIGHSCORES_DAY:
                count = mDb.update("highscores_global_day", values, where, whereArgs);
                break;
            case GLOBAL_HIGHSCORE_DAY_ID:
                String segment_global_day = url.getPathSegments().get(1); 
                if (!TextUtils.isEmpty(where)) {
                    where = "_id=" + segment_global_day + " AND (" + where + ")";
                } else {
                    where = "_id=" + segment_global_day;
                }
                count = mDb.update("highscores_global_day", values, where, whereArgs);                
                break;                                
                
            case OPTIONS:
                count = mDb.update("options", values, where, whereArgs);
                break;
            case OPTIONS_ID:
                String segment_option_id = url.getPathSegments().get(1); 
                if (!TextUtils.isEmpty(where)) {
                    where = "_id=" + segment_option_id + " AND (" + where + ")";
                } else {
                    where = "_id=" + segment_option_id;
                }
                count = mDb.update("options", values, where, whereArgs);                
                break;                                                
                
            default:
                throw new IllegalArgumentException("Unknown URL: " + url);
        }

        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }   

    static {
    	 // Runs once when the class loads, before any instance exists. Both maps list each public
    	 // column once, mapped to its own name.
    	 HIGHSCORE_LIST_PROJECTION = new HashMap<String, String>();        
         HIGHSCORE_LIST_PROJECTION.put(BaseColumns._ID, BaseColumns._ID);
         HIGHSCORE_LIST_PROJECTION.put(MathManiac.HighScores.NAME, MathManiac.HighScores.NAME);
         HIGHSCORE_LIST_PROJECTION.put(MathManiac.HighScores.SCORE, MathManiac.HighScores.SCORE);
         HIGHSCORE_LIST_PROJECTION.put(MathManiac.HighScores.LEVEL, MathManiac.HighScores.LEVEL);
         
         OPTION_PROJECTION = new HashMap<String, String>();        
         OPTION_PROJECTION.put(BaseColumns._ID, BaseColumns._ID);
         OPTION_PROJECTION.put(MathManiac.Options.OPTION, MathManiac.Options.OPTION);
         OPTION_PROJECTION.put(MathManiac.Options.VALUE, MathManiac.Options.VALUE);         
    	
    	// Uses NO_MATCH as the root code. The patterns are added later in onCreate because
    	// AUTHORITY is not known yet here.
    	URL_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    }

}
