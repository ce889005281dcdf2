/*
 * Shows the settings screen, with four toggles and a start-level spinner. Each control starts from
 * a static field in MathManiacMain. Each change writes the new value back to that field, reports
 * it through TrackHelper and passes it to the inherited updateOptions. The game screen reads the
 * same static fields, so no data is passed between the activities.
 */
package de.zenveza.maniac.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.ToggleButton;

import de.zenveza.maniac.R;
import de.zenveza.maniac.utils.TrackHelper;

public class ManiacOptions extends AbstractMathManiacActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener {

	private ToggleButton	music;
	private ToggleButton	sound;
	private ToggleButton	vib;
	private Button			main;
	private Spinner			startlevel;
	private ToggleButton	direction;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.options);

		this.main = (Button) this.findViewById(R.id.btn_main);
		this.main.setOnClickListener(this);

		this.music = (ToggleButton) this.findViewById(R.id.btn_music_on);
		this.music.setOnClickListener(this);
		// Each toggle shows the current static value, so reopening the screen reflects earlier
		// changes.
		this.music.setChecked(MathManiacMain.music);

		this.sound = (ToggleButton) this.findViewById(R.id.btn_soundeffekts_on);
		this.sound.setOnClickListener(this);
		this.sound.setChecked(MathManiacMain.sound);

		this.vib = (ToggleButton) this.findViewById(R.id.btn_vibration_on);
		this.vib.setOnClickListener(this);
		this.vib.setChecked(MathManiacMain.vibration);

		this.direction = (ToggleButton) this.findViewById(R.id.btn_direction_on);
		this.direction.setOnClickListener(this);
		this.direction.setChecked(MathManiacMain.direction);

		this.startlevel = (Spinner) this.findViewById(R.id.defaultlevel);
		// Only levels up to MathManiacMain.bestlevel are offered; with bestlevel 3 the entries are
		// Level 1, Level 2 and Level 3 at positions 0 to 2.
		String[] items = new String[MathManiacMain.bestlevel];
		for (int i = 0; i < MathManiacMain.bestlevel; i++) {
			items[i] = "Level " + (i + 1);
		}
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.startlevel.setAdapter(adapter);
		this.startlevel.setOnItemSelectedListener(this);

		// Levels are 1-based and spinner positions 0-based, so defaultlevel 2 selects position 1;
		// onItemSelected adds the 1 back.
		this.startlevel.setSelection(MathManiacMain.defaultlevel - 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackHelper.trackPageView(TrackHelper.VIEW_OPTIONS);
	}

	@Override
	public void onClick(View v) {
		// Toggles are told apart by identity; a ToggleButton flips its checked state before the
		// click listener runs, so isChecked already gives the new value.
		if (v == this.music) {
			MathManiacMain.music = this.music.isChecked();
			TrackHelper.trackOptionEvent(TrackHelper.ACTIONS_MUSIC, MathManiacMain.music);
			this.updateOptions(MathManiacMain.OPTION_MUSIC, MathManiacMain.music);
		}

		else if (v == this.sound) {
			MathManiacMain.sound = this.sound.isChecked();
			TrackHelper.trackOptionEvent(TrackHelper.ACTIONS_SOUNDS, MathManiacMain.sound);
			this.updateOptions(MathManiacMain.OPTION_SOUND, MathManiacMain.sound);
		}

		else if (v == this.vib) {
			MathManiacMain.vibration = this.vib.isChecked();
			TrackHelper.trackOptionEvent(TrackHelper.ACTIONS_VIBRATION, MathManiacMain.vibration);
			this.updateOptions(MathManiacMain.OPTION_VIBRATE, MathManiacMain.vibration);
		}

		else if (v == this.direction) {
			MathManiacMain.direction = this.direction.isChecked();
			TrackHelper.trackOptionEvent(TrackHelper.ACTIONS_DIRECTION, MathManiacMain.direction);
			this.updateOptions(MathManiacMain.OPTION_DIRECTION, MathManiacMain.direction);
		}

		else if (v == this.main) {
			this.finish();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		// Position 0 becomes level 1, mirroring the minus one used when the spinner was filled.
		MathManiacMain.defaultlevel = this.startlevel.getSelectedItemPosition() + 1;
		TrackHelper.trackOptionEvent(TrackHelper.ACTIONS_SET_STARTLEVEL, MathManiacMain.defaultlevel);
		this.updateOptions(MathManiacMain.OPTION_START_LEVEL, MathManiacMain.defaultlevel);

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {}

	@Override
	protected void onFreeVersion() {

		// With the spinner hidden the start level cannot be changed here and keeps its stored
		// value.
		this.startlevel.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void onPaidVersion() {

	}

}
