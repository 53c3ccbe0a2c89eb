/*
 * Groups stateless static helpers: accessors that return fixed strings, bit and string transforms
 * that work only on their arguments, and rateApp, which opens the app's store listing.
 */
package com.tj.time;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.rvg.timejotpro.R;

public class AppRater {

	public static String getTokenA() {
		return "7flu";
	}

	// Scrambles the bits of the given value
	public static int mixBits(int seed) {
		// Each step computes (x >> s) ^ x, keeps the masked bits and xors them back at both
		// positions (s = 24, then 6). Because >> is arithmetic, a negative seed feeds sign-bit
		// copies into the first step.
		int subValue = (seed >> 24) ^ seed;
		subValue &= 0xAAAA;
		subValue = (subValue << 24) ^ (seed ^ subValue);
		int relValue = (subValue >> 6) ^ subValue;
		relValue &= 0x310021;
		return subValue ^ relValue ^ (relValue << 6);
	}

	public static String xorString(String str, int key) {
		char[] data = str.toCharArray();
		for (int i = 0; i < data.length; i++) {
			// The compound xor keeps only the key's low 16 bits; applying the method twice with
			// the same key restores the input.
			data[i] ^= key;
		}
		return String.valueOf(data);
	}

	public static String reverseString(String input) {
		StringBuilder reverser = new StringBuilder(input);
		return reverser.reverse().toString();
	}

	public static String getTokenB() {
		return "R`clCO6^PpHVICBvrAQ7Ko)CPW";
	}

	public static String getTokenC() {
		return "7n-HMTBwGdvic2niLCPrMCABESBanK5OCA2SRVIeJ\u007f12_)SkihQeO|sjjq721NWOBGWGD";
	}

	public static String getTokenD() {
		return "ki";
	}

	public static String getTokenE() {
		return ":`mvo`";
	}

	public static String getTokenF() {
		return "~1mtu";
	}

	public static void rateApp(Context ctx) {
		Intent view = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.rvg.timejotpro"));
		try {
			ctx.startActivity(view);
		} catch (ActivityNotFoundException e) {
			// no app-store client on the device: nothing to rate with
			return;
		}
		// Reached only when startActivity succeeded.
		Toast.makeText(ctx, ctx.getString(R.string.thankyou), Toast.LENGTH_SHORT).show();
	}

}
