/*
 * Robolectric tests of MoreGameManager and the screens it opens. Each test starts the game through
 * AppHarness, initialises a fresh manager, adds games through the Add*Data methods, and fakes
 * installs by registering a launcher activity for a package in the shadow package manager. One
 * test opens the list screen, checks its rows and visible buttons, and follows the intents its
 * buttons start. The other checks which "download|picture" pair getRecommendData returns as games
 * become installed.
 */
package com.elberex.MoreGame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvalio.xdxg.AppHarness;
import com.lanvalio.xdxg.huawei.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreGameManagerTest {
    private Activity game;
    private MoreGameManager manager;

    @Before
    public void setUp() throws Exception {
        AppHarness.resetProcess();
        game = AppHarness.startGame();
        manager = new MoreGameManager();
        manager.Init();
    }

    private void install(String pack) {
        ComponentName main = new ComponentName(pack, pack + ".Main");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(main);
        // A MAIN launcher activity is what makes the package count as installed here, and it gives
        // Open a component to start.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    private Intent click(View item, int button) {
        item.findViewById(button).performClick();
        // Clicks start activities through the game activity, so the intent is read from its
        // shadow; it is null if nothing was started.
        return shadowOf(game).getNextStartedActivity();
    }

    // Each row: its label or game name, then the buttons shown.
    private List<String> rows(ViewGroup list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Section labels are bare TextViews, while game rows are layouts whose name view is
            // looked up by id.
            String text = row instanceof TextView ? ((TextView) row).getText().toString()
                    : ((TextView) row.findViewById(R.id.MoreGame_Name)).getText().toString();
            for (int id : new int[] {R.id.MoreGame_DownloadButton, R.id.MoreGame_OpenButton, R.id.MoreGame_CommunityButton,
                    R.id.MoreGame_HelpButton, R.id.MoreGame_MailButton}) {
                View button = row.findViewById(id);
                // Only visible buttons are appended, always in the order Download, Open,
                // Community, Help, Mail.
                if (button != null && button.getVisibility() == View.VISIBLE) text += " " + ((TextView) button).getText();
            }
            rows.add(text);
        }
        return rows;
    }

    @Test
    public void openListsGamesBySectionWithTheirButtons() throws Exception {
        // Labels map in order to title, close, Recommend, Self, Have, NotHave, then the five
        // button texts, as the expected rows show.
        manager.SetLanguageData("More games", "Close", "Hot", "This game", "Installed", "Get more",
                "Download", "Play", "Forum", "Help", "Mail");
        manager.AddNormalData("com.game.norm", "", "Norm", "n", "http://dl/norm", "", "http://pic/norm");
        manager.AddRecommendData("com.game.have", "", "Have", "h", "http://dl/have", "http://bbs/have", "");
        manager.AddRecommendData("com.game.rec", "", "Rec", "r", "http://dl/rec", "", "http://pic/rec");
        manager.AddSelfData("", "Self", "s", "http://bbs/self", "How to play", "help@game.test", "");
        // Installing com.game.have moves it out of Recommend, even though it was added as
        // recommended.
        install("com.game.have");
        manager.Open();
        Intent screen = shadowOf(game).getNextStartedActivity();
        assertEquals(MoreGameActivity.class.getName(), screen.getComponent().getClassName());
        MoreGameActivity more = Robolectric.buildActivity(MoreGameActivity.class, screen).setup().get();
        assertEquals("More games", ((TextView) more.findViewById(R.id.MoreGame_TitleLabel)).getText().toString());
        ViewGroup list = more.findViewById(R.id.MoreGame_List);
        // Have is listed under Installed with Play instead of Download, and the normal game Norm
        // appears under Get more. Self shows Forum, Help and Mail because all three fields are
        // set.
        assertEquals(Arrays.asList("Hot", "Rec Download", "This game", "Self Forum Help Mail", "Get more", "Norm Download",
                "Installed", "Have Play Forum"), rows(list));

        // toUri compares the whole intent: an ACTION_VIEW of the download link.
        assertEquals(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://dl/rec")).toUri(0),
                click(list.getChildAt(1), R.id.MoreGame_DownloadButton).toUri(0));
        // Row 7 is Have; Open launches its installed package.
        assertEquals("com.game.have", click(list.getChildAt(7), R.id.MoreGame_OpenButton).getComponent().getPackageName());
        Intent mail = click(list.getChildAt(3), R.id.MoreGame_MailButton);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"help@game.test"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Help opens a help screen titled with the game name and showing the game's help text and
        // the close label.
        Intent help = click(list.getChildAt(3), R.id.MoreGame_HelpButton);
        MoreGameHelpActivity page = Robolectric.buildActivity(MoreGameHelpActivity.class, help).setup().get();
        assertEquals("Self", ((TextView) page.findViewById(R.id.MoreGame_TitleLabel)).getText().toString());
        assertEquals("How to play", ((TextView) page.findViewById(R.id.MoreGame_HelpLabel)).getText().toString());
        assertEquals("Close", ((TextView) page.findViewById(R.id.MoreGame_CloseButton)).getText().toString());
    }

    @Test
    public void recommendDataPrefersRecommendedThenPicturedNormalGames() {
        manager.AddRecommendData("com.game.rec1", "", "R1", "", "http://dl/rec1", "", "http://pic/rec1");
        manager.AddRecommendData("com.game.rec2", "", "R2", "", "http://dl/rec2", "", "http://pic/rec2");
        manager.AddNormalData("com.game.plain", "", "P", "", "http://dl/plain", "", "");
        manager.AddNormalData("com.game.norm", "", "N", "", "http://dl/norm", "", "http://pic/norm");
        // The first recommended game wins and is given as "download|picture".
        assertEquals("http://dl/rec1|http://pic/rec1", manager.getRecommendData());
        install("com.game.rec1");
        assertEquals("http://dl/rec2|http://pic/rec2", manager.getRecommendData());
        install("com.game.rec2");
        // With both recommended games installed, a normal game is chosen; P has no picture and is
        // skipped in favour of N.
        assertEquals("http://dl/norm|http://pic/norm", manager.getRecommendData());
        install("com.game.norm");
        // Once no uninstalled game with a picture is left, the result is an empty string.
        assertEquals("", manager.getRecommendData());
    }
}
