/*
 * Launches the lobby and prints its header labels, then the title and message of each dialog still
 * open. It then checks the default labels and that the sign-in dialog came up.
 */
package com.free.card.games.remi;

import static com.free.card.games.remi.Lobby.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The README's start command runs this: it launches the lobby as the launcher does and prints it. */
@RunWith(RobolectricTestRunner.class)
public class LobbyStartTest {

	@Test
	public void lobbyOpensWithHeaderLabelsAndSignInDialog() {
		Dashboard lobby = Lobby.launch();
		StringBuilder screen = new StringBuilder("\n== Lobby ==\n");
		screen.append("Player: ").append(text(lobby.findViewById(R.id.level_txt))).append('\n');
		screen.append("Chips: ").append(text(lobby.findViewById(R.id.chips_text))).append('\n');
		screen.append("Entries: ").append(text(lobby.findViewById(R.id.tvEntryChipPlayNow_2Players)))
				.append(" | ").append(text(lobby.findViewById(R.id.tvEntryChipPlayNow_3Players)))
				.append(" | ").append(text(lobby.findViewById(R.id.tvEntryChipPlayNow_4Players)))
				.append('\n');
		// Robolectric's list holds every dialog shown so far, dismissed ones included, so
		// isShowing keeps only those still open.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				screen.append("Dialog: ").append(text(dialog.findViewById(R.id.tvTitle)))
						.append("\n  ").append(text(dialog.findViewById(R.id.tvMessage))).append('\n');
			}
		}
		System.out.println(screen);
		// A fresh start shows the name "Player", 10,000 chips with a grouping comma, and an entry
		// of 10 on the two- and four-player buttons.
		assertEquals("Player", text(lobby.findViewById(R.id.level_txt)));
		assertEquals("10,000", text(lobby.findViewById(R.id.chips_text)));
		assertEquals("10 * pt", text(lobby.findViewById(R.id.tvEntryChipPlayNow_2Players)));
		assertEquals("10 * pt", text(lobby.findViewById(R.id.tvEntryChipPlayNow_4Players)));
		assertNotNull(Lobby.dialog("Google Play Game Sign-In"));
	}
}
