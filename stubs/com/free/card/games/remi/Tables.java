package com.free.card.games.remi;

import android.app.Activity;

/** Stand-in: the Tables screen is not part of this code; the lobby only opens it. */
public class Tables extends Activity {
}
