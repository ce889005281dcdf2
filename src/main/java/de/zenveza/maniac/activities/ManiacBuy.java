/*
 * Shows the options layout with one button that reopens MathManiacMain, forwarding this activity's
 * launch extras, then closes itself.
 */
package de.zenveza.maniac.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import de.zenveza.maniac.R;

public class ManiacBuy extends Activity implements View.OnClickListener
{
	private Button main;

	public void onCreate(Bundle inst) 
	{ 
		super.onCreate(inst);
		this.setContentView(R.layout.options);

		this.main = (Button)this.findViewById(R.id.btn_main); this.main.setOnClickListener(this);						
	}

	public void onClick(View view) { 				
		Intent intent = new Intent(this, MathManiacMain.class);
		// The extras received at launch are copied unchanged onto the new intent.
		Bundle bundle = this.getIntent().getExtras();		
		intent.putExtras(bundle);	
		this.startActivity(intent);
		// Finishing removes this screen from the back stack.
		this.finish();
	}	
}
