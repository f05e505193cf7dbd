/*
 * Gathers game listings and UI strings from callers, sorts them into static lists that the
 * more-games screens read, and opens those screens. Init must run first, because it creates every
 * list, the shared language object and the image loader setup. The Add*Data methods fill private
 * lists. Open re-sorts them by whether each package is installed and then starts the list screen,
 * and getRecommendData picks one entry as a "download|picture" string. The static helpers open
 * apps, URLs, the help screen and mail through Unity's current activity.
 */
package com.elberex.MoreGame;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class MoreGameManager {
	/**
	 * Inner, non-static class, so an instance needs an enclosing MoreGameManager; Init creates the
	 * single shared one.
	 */
	public class LanguageInfo{
		public String Title;
		public String Close;
		public String Recommend;
		public String Current;
		public String Have;
		public String NotHave;
		public String Download;
		public String Open;
		public String Community;
		public String Help;
		public String Mail;
	}
	
	/**
	 * One listing. Self entries leave Pack and DownloadPath null, while recommended and normal
	 * entries leave Help and MailPath null.
	 */
	public class GameInfo{
		public String Pack;
		public String Icon;
		public String Name;
		public String Desc;
		public String DownloadPath;
		public String CommunityPath;
		public String MailPath;
		public String Help;
		public String Pic_DownPath;
	}
	
	public enum ESection{
		Recommend,
		Self,
		NotHave,
		Have
	}
	
	/**
	 * Shared with the activities and refilled by SortData on each Open, so they hold nothing
	 * useful before Init and Open have run.
	 */
	public static LanguageInfo sLanguageInfo;
	public static List<GameInfo> sRecommendInfos;
	public static List<GameInfo> sSelfInfos;
	public static List<GameInfo> sHaveInfos;
	public static List<GameInfo> sNotHaveInfos;

	
	/**
	 * Raw input kept in the order added; sorting reads these lists but never changes them.
	 */
	private List<GameInfo> mSelfsData;
	private List<GameInfo> mRecommendsData;
	private List<GameInfo> mNormalsData;
	
	/**
	 * Calling this again drops everything added so far, because every list and the language object
	 * are replaced.
	 */
	public void Init() {
		sLanguageInfo = new LanguageInfo();
		
		sSelfInfos = new ArrayList<MoreGameManager.GameInfo>();
		sRecommendInfos = new ArrayList<MoreGameManager.GameInfo>();
		sHaveInfos = new ArrayList<MoreGameManager.GameInfo>();
		sNotHaveInfos = new ArrayList<MoreGameManager.GameInfo>();
		
		mSelfsData = new ArrayList<MoreGameManager.GameInfo>();
		mRecommendsData = new ArrayList<MoreGameManager.GameInfo>();
		mNormalsData = new ArrayList<MoreGameManager.GameInfo>();
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(GetActivity().getApplicationContext()).build();
        ImageLoader.getInstance().init(config);
	}
	
	public void Open() {
		Log("Open");
		
		// Sorting happens before the screen starts, so it sees install state as of this call.
		SortData();
		
		Intent intent = new Intent(GetActivity(), MoreGameActivity.class);
		
		GetActivity().startActivity(intent);
	}
	
	/**
	 * Self entries are copied as they are. Installed recommended and normal games both go to
	 * sHaveInfos, recommended ones first. For example, recommended [A installed, B] and normal [C
	 * installed, D] give Have [A, C], Recommend [B] and NotHave [D].
	 */
	private void SortData(){
		sSelfInfos.clear();
		sRecommendInfos.clear();
		sHaveInfos.clear();
		sNotHaveInfos.clear();
		
		sSelfInfos.addAll(mSelfsData);
		
		for(GameInfo gameInfo : mRecommendsData){
			if(IsPackageInstalled(gameInfo.Pack)){
				sHaveInfos.add(gameInfo);
			}
			else{
				sRecommendInfos.add(gameInfo);
			}
		}
		
		for(GameInfo gameInfo : mNormalsData){
			if(IsPackageInstalled(gameInfo.Pack)){
				sHaveInfos.add(gameInfo);
			}
			else{
				sNotHaveInfos.add(gameInfo);
			}
		}
	}
	
	// First not-installed recommended game, otherwise a random not-installed normal game that has a picture
	public String getRecommendData(){
		String data = null;
		
		for(GameInfo gameInfo : mRecommendsData){
			if(!IsPackageInstalled(gameInfo.Pack)){
				data = toRecommendString(gameInfo);
				break;
			}
		}
		
		List<String> array = new ArrayList<String>();
		
		if(data == null){
			System.out.println("Size:"+mNormalsData.size());
			
			for(GameInfo gameInfo : mNormalsData){
				if(!IsPackageInstalled(gameInfo.Pack)){
					// Normal games without a picture are skipped, but the first-pass recommended
					// game is taken even when its picture is null.
					if(gameInfo.Pic_DownPath != null && gameInfo.Pic_DownPath.length() > 0){
						array.add(toRecommendString(gameInfo));
					}
				}
			}
			
			if(array.size() > 0){
				// Math.random() is in [0,1), so with 3 candidates the index is 0, 1 or 2 and never
				// reaches size.
				data = array.get((int)(Math.random() * array.size())); 
			}
			else{
				// An empty string, not null, marks that there is nothing to recommend; every path
				// leaves data non-null.
				data = "";
			}
		}
		
		return data;
	}
	
	/**
	 * Joins with "|"; a null field becomes the text "null", so DownloadPath "x" with no picture
	 * gives "x|null".
	 */
	private String toRecommendString(GameInfo gameInfo){
		String data = "";
		data +=gameInfo.DownloadPath;
		data +="|";
		data +=gameInfo.Pic_DownPath;
		
		return data;
	}
	
	/**
	 * Writes into the object Init created, so it must come after Init.
	 */
	public void SetLanguageData(String Title,String Close,String Recommend,String Current,String Have,String NotHave, String Download,String Open,String Community,String Help,String Mail) {
		Log("SetLanguageData");
		
		sLanguageInfo.Title = Title;
		sLanguageInfo.Close = Close;
		sLanguageInfo.Recommend = Recommend;
		sLanguageInfo.Current = Current;
		sLanguageInfo.Have = Have;
		sLanguageInfo.NotHave = NotHave;
		sLanguageInfo.Download = Download;
		sLanguageInfo.Open = Open;
		sLanguageInfo.Community = Community;
		sLanguageInfo.Help = Help;
		sLanguageInfo.Mail = Mail;
	}
	
	/**
	 * Self entries have no Pack, so SortData never checks them for installation.
	 */
	public void AddSelfData(String Icon, String Name, String Desc, String CommunityPath,String Help, String MailPath, String Pic_DownPath) {
		Log("AddSelfData");
		
		GameInfo gameInfo = new GameInfo();
		gameInfo.Icon = Icon;
		gameInfo.Name = Name;
		gameInfo.Desc = Desc;
		gameInfo.CommunityPath = CommunityPath;
		gameInfo.Help = Help;
		gameInfo.MailPath = MailPath;
		gameInfo.Pic_DownPath = Pic_DownPath;
		
		mSelfsData.add(gameInfo);
	}
	
	public void AddRecommendData(String Pack, String Icon, String Name, String Desc, String DownloadPath,String CommunityPath, String Pic_DownPath) {
		Log("AddRecommendData");
		
		GameInfo gameInfo = new GameInfo();
		gameInfo.Pack = Pack;
		gameInfo.Icon = Icon;
		gameInfo.Name = Name;
		gameInfo.Desc = Desc;
		gameInfo.DownloadPath = DownloadPath;
		gameInfo.CommunityPath = CommunityPath;
		gameInfo.Pic_DownPath = Pic_DownPath;
		
		mRecommendsData.add(gameInfo);
	}
	
	public void AddNormalData(String Pack, String Icon, String Name, String Desc, String DownloadPath,String CommunityPath, String Pic_DownPath) {
		Log("AddNormalData");
		
		GameInfo gameInfo = new GameInfo();
		gameInfo.Pack = Pack;
		gameInfo.Icon = Icon;
		gameInfo.Name = Name;
		gameInfo.Desc = Desc;
		gameInfo.DownloadPath = DownloadPath;
		gameInfo.CommunityPath = CommunityPath;
		gameInfo.Pic_DownPath = Pic_DownPath;
		
		mNormalsData.add(gameInfo);
	}
	
	public static void Log(String message){
		Log.i("moregame_dev", message);
	}
	
	static private Activity GetActivity(){
		return UnityPlayer.currentActivity;
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException for an unknown package; any exception is
	 * reported as not installed.
	 */
	static public Boolean IsPackageInstalled(String packageName) {
		try {
			GetActivity().getPackageManager().getPackageInfo(packageName, 0);
			
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Any failure to resolve or start the app is caught and only logged.
	 */
	static public void OpenPackage(String packageName) {
		try{
			Activity activity = GetActivity();
			Intent resolveIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);  
			activity.startActivity(resolveIntent);  
		}
		catch(Exception e){
			Log("OpenPackage error:not found package");
		}
	}
	
	/**
	 * Unlike OpenPackage this catches nothing, so a URL that no app can handle ends as an
	 * exception in the caller.
	 */
	static public void OpenUrl(String url) {
		Uri uri = Uri.parse(url); 
		Intent it = new Intent(Intent.ACTION_VIEW, uri);  
		GetActivity().startActivity(it);  
	}
	
	/**
	 * The extra keys must match the ones MoreGameHelpActivity reads.
	 */
	static public void OpenHelp(GameInfo gameInfo) {
		Intent intent = new Intent(GetActivity(), MoreGameHelpActivity.class);
		intent.putExtra("Name", gameInfo.Name);
		intent.putExtra("Help", gameInfo.Help);
		GetActivity().startActivity(intent);
	}

	static public void SendMail(String address) {
		Intent intent = new Intent(Intent.ACTION_SEND);    
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});    
		intent.setType("plain/text");    
		GetActivity().startActivity(intent);
	}
	
	/**
	 * getIdentifier returns 0 when the app package has no resource of that type and name.
	 */
	static public int GetResourceId(Activity activity, String defType, String name){
		return activity.getResources().getIdentifier(name, defType, activity.getPackageName());
	}
}
