/*
 * Shows a help screen for one game, taking the title and help text from the "Name" and "Help"
 * extras of the launching intent and the close label from the shared language strings. Layout and
 * view ids are looked up by name at run time, and each view is set only if it is found.
 */
package com.elberex.MoreGame;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MoreGameHelpActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(MoreGameManager.GetResourceId(this, "layout", "activity_more_game_help"));
		
		TextView textView = findViewById(MoreGameManager.GetResourceId(this, "id", "MoreGame_TitleLabel"));
		if(textView != null){
			textView.setText(getIntent().getExtras().getString("Name"));
		}
		
		Button button = findViewById(MoreGameManager.GetResourceId(this, "id", "MoreGame_CloseButton"));
		if(button != null){
			button.setText(MoreGameManager.sLanguageInfo.Close);
		}
		
		textView = findViewById(MoreGameManager.GetResourceId(this, "id", "MoreGame_HelpLabel"));
		if(textView != null){
			textView.setText(getIntent().getExtras().getString("Help"));
		}
	}
	
	/**
	 * The (View) parameter gives this the signature Android requires for a click handler named
	 * with android:onClick in a layout.
	 */
	public void OnBackButtonClick(View v){
		this.finish();
	}
}
