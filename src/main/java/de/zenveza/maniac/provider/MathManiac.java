/*
 * Gathers the content URIs and column names that clients use to address the provider's three high
 * score tables and its options table. Each CONTENT_URI is built from MathManiacProvider.AUTHORITY
 * when its interface is first loaded, so the provider constructor must have set that value by
 * then.
 */
package de.zenveza.maniac.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Convenience definitions for the MathManiac content provider.
 *
 */
public class MathManiac {
	
    /**
     * Local high score rows. NAME, SCORE and LEVEL match the columns of the highscores table, and
     * _id comes from BaseColumns.
     */
    public interface HighScores extends BaseColumns {
    	
        public static final Uri CONTENT_URI = Uri.parse("content://" + MathManiacProvider.AUTHORITY + "/highscores");
        
        public static final String NAME = "name";
        
        public static final String SCORE = "score";
        
        public static final String LEVEL = "level";
        
    }
    
    /**
     * Same column names as HighScores, addressed under a different path that the provider maps to
     * its own table.
     */
    public interface GlobalHighScores extends BaseColumns {
    	
        public static final Uri CONTENT_URI = Uri.parse("content://" + MathManiacProvider.AUTHORITY + "/global_highscores");        
        
        public static final String NAME = "name";
        
        public static final String SCORE = "score";
        
        public static final String LEVEL = "level";
        
    }
    
    public interface GlobalHighScoresDay extends BaseColumns {
    	
        public static final Uri CONTENT_URI = Uri.parse("content://" + MathManiacProvider.AUTHORITY + "/global_highscores_day");
        
        public static final String NAME = "name";
        
        public static final String SCORE = "score";
        
        public static final String LEVEL = "level";
        
    }
    
    /**
     * Key/value settings rows: _id is the option number and value is an integer.
     */
    public interface Options extends BaseColumns {
    	
        public static final Uri CONTENT_URI = Uri.parse("content://" + MathManiacProvider.AUTHORITY + "/options");
        
        public static final String OPTION = "option";
        
        public static final String VALUE = "value";
        
    }
       
}
