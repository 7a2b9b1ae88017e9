// Stand-in for Google Tag Manager's container holder; the real library can't be had here.
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public class ContainerHolder {

	private final Container container;
	private final Status status;

	ContainerHolder(Context context, int resourceId) {
		JSONObject values = new JSONObject();
		boolean success = false;
		// The whole raw resource is read as one JSON object; this stub never fetches a fresh
		// container from the network, as the real Tag Manager does.
		try (InputStream in = context.getResources().openRawResource(resourceId)) {
			values = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			success = true;
		} catch (Exception e) {
			Log.e("wallpainter", "Failed to read the default container", e);
		}
		container = new Container(values);
		status = new Status(success);
	}

	public Container getContainer() {
		return container;
	}

	public Status getStatus() {
		return status;
	}
}
