/*
 * Binds high-score cursor rows to list rows showing rank, player name, score and level, taken from
 * the cursor's name, score and level columns. The rank comes from the row's position, so the
 * cursor's sort order decides the ranking.
 */
package de.zenveza.maniac.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import de.zenveza.maniac.R;

public class HighScoreAdapter extends CursorAdapter {

	/**
	 * This two-argument CursorAdapter constructor also turns on automatic requery of the cursor
	 * when its data changes.
	 */
	public HighScoreAdapter(Cursor c, Context context) {
		super(context, c);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.CursorAdapter#bindView(android.view.View,
	 *      android.content.Context, android.database.Cursor)
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// Positions are zero-based, so the first row reads "1. " followed by the name and the
		// fourth reads "4. ".
		String highScoreEntry = (cursor.getPosition() + 1) + ". "
				+ cursor.getString(cursor
						.getColumnIndex("name"));
		TextView entryname = (TextView) view.findViewById(R.id.hsName);
		entryname.setText(highScoreEntry);

		String scoreString = context.getResources().getString(R.string.label_points);
		// Score and level are read as strings and joined to their label resources, with the score
		// before its label and the level after its label.
		String entryScore = cursor.getString(cursor
				.getColumnIndex("score"))
				+ scoreString;
		TextView entrySc = (TextView) view.findViewById(R.id.hsScore);
		entrySc.setText(entryScore);

		String levelString = context.getResources().getString(R.string.label_level);
		String entryLevel = levelString
				+ cursor.getString(cursor
						.getColumnIndex("level"));
		TextView entryLevelView = (TextView) view.findViewById(R.id.hsLevel);
		entryLevelView.setText(entryLevel);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.CursorAdapter#newView(android.content.Context,
	 *      android.database.Cursor, android.view.ViewGroup)
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.highscore_list_row, parent, false);
		// The new row is filled at once, before it is returned.
		bindView(v, context, cursor);
		return v;
	}
}
