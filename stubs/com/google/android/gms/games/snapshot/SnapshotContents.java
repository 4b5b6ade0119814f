// Stand-in for Google Play Games services (not served here), written from the app's calls.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
	byte[] data = new byte[0];

	public boolean writeBytes(byte[] bytes) {
		data = bytes == null ? new byte[0] : bytes.clone();
		return true;
	}

	public byte[] readFully() throws IOException {
		return data.clone();
	}
}
