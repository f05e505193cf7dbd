/*
 * Shows the more-games screen from static lists and labels that MoreGameManager fills before this
 * activity starts. onCreate sets the title and close labels, then walks ESection and lets
 * AddSection append a label row followed by one row per game. CreateItem inflates each game row,
 * and SetButton shows or hides the row's five buttons according to the section and the links the
 * game has. Layouts and view ids are resolved by name at run time through GetId. Every button
 * click is handed back to a MoreGameManager static method.
 */
package com.elberex.MoreGame;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberex.MoreGame.MoreGameManager.ESection;
import com.elberex.MoreGame.MoreGameManager.GameInfo;
import com.elberex.MoreGame.MoreGameManager.LanguageInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Lists the games MoreGameManager sorted before starting this screen, section by section.
 */
public class MoreGameActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LanguageInfo lang = MoreGameManager.sLanguageInfo;
		setContentView(GetId("layout", "activity_more_game"));
		((TextView)findViewById(GetId("id", "MoreGame_TitleLabel"))).setText(lang.Title);
		((Button)findViewById(GetId("id", "MoreGame_CloseButton"))).setText(lang.Close);

		LinearLayout list = findViewById(GetId("id", "MoreGame_List"));
		// Sections are added in ESection declaration order, so the screen's row order follows the
		// enum, not the order in which games were added.
		for(ESection section : ESection.values()){
			AddSection(list, section);
		}
	}

	// An empty section adds nothing, not even its label.
	private void AddSection(LinearLayout list, ESection section){
		LanguageInfo lang = MoreGameManager.sLanguageInfo;
		String label;
		List<GameInfo> games;
		switch(section){
		case Recommend: label = lang.Recommend; games = MoreGameManager.sRecommendInfos; break;
		case Self: label = lang.Current; games = MoreGameManager.sSelfInfos; break;
		case NotHave: label = lang.NotHave; games = MoreGameManager.sNotHaveInfos; break;
		// Any section not matched above, Have included, shows the installed-games list under the
		// Have label.
		default: label = lang.Have; games = MoreGameManager.sHaveInfos; break;
		}
		if(games.isEmpty()){
			return;
		}

		// The list is passed only for layout parameters and the view is not attached here; the
		// explicit addView puts the label before its games.
		View sectionView = getLayoutInflater().inflate(GetId("layout", "more_game_section"), list, false);
		((TextView)sectionView.findViewById(GetId("id", "MoreGame_SectionLabel"))).setText(label);
		list.addView(sectionView);

		for(GameInfo game : games){
			list.addView(CreateItem(list, section, game));
		}
	}

	private View CreateItem(LinearLayout list, ESection section, final GameInfo game){
		LanguageInfo lang = MoreGameManager.sLanguageInfo;
		View item = getLayoutInflater().inflate(GetId("layout", "more_game_item"), list, false);

		// The shared ImageLoader instance fetches the icon URL into the view without blocking this
		// method.
		ImageLoader.getInstance().displayImage(game.Icon, (ImageView)item.findViewById(GetId("id", "MoreGame_Icon")));
		((TextView)item.findViewById(GetId("id", "MoreGame_Name"))).setText(game.Name);
		((TextView)item.findViewById(GetId("id", "MoreGame_Desc"))).setText(game.Desc);

		// Download appears only in Recommend and NotHave rows that have a download link, and Open
		// appears only in Have rows, so a Self row shows neither; in the test this gives "Rec
		// Download" but "Self Forum Help Mail".
		boolean notInstalled = section == ESection.Recommend || section == ESection.NotHave;
		SetButton(item, "MoreGame_DownloadButton", lang.Download, notInstalled && !TextUtils.isEmpty(game.DownloadPath),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MoreGameManager.OpenUrl(game.DownloadPath);
					}
				});
		SetButton(item, "MoreGame_OpenButton", lang.Open, section == ESection.Have,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MoreGameManager.OpenPackage(game.Pack);
					}
				});
		// Community, Help and Mail depend only on the game's own fields, whatever the section.
		SetButton(item, "MoreGame_CommunityButton", lang.Community, !TextUtils.isEmpty(game.CommunityPath),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MoreGameManager.OpenUrl(game.CommunityPath);
					}
				});
		SetButton(item, "MoreGame_HelpButton", lang.Help, !TextUtils.isEmpty(game.Help),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MoreGameManager.OpenHelp(game);
					}
				});
		SetButton(item, "MoreGame_MailButton", lang.Mail, !TextUtils.isEmpty(game.MailPath),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MoreGameManager.SendMail(game.MailPath);
					}
				});
		return item;
	}

	/**
	 * The listener is set even on hidden buttons; GONE, unlike INVISIBLE, lets a hidden button
	 * take no space in the row.
	 */
	private void SetButton(View item, String id, String text, boolean allowed, View.OnClickListener listener){
		Button button = item.findViewById(GetId("id", id));
		button.setText(text);
		button.setOnClickListener(listener);
		button.setVisibility(allowed ? View.VISIBLE : View.GONE);
	}

	/**
	 * Ids come from names through MoreGameManager, so the layouts and views must exist under
	 * exactly these names.
	 */
	private int GetId(String defType, String name){
		return MoreGameManager.GetResourceId(this, defType, name);
	}

	/**
	 * Public with a single View parameter, the shape a layout onClick attribute needs; it closes
	 * only this screen.
	 */
	public void OnBackButtonClick(View v){
		this.finish();
	}
}
