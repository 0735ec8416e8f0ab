/*
 * Starts GPhDialogActivity, taps the camera, album or cancel button, and answers the started
 * intent through the Robolectric shadow. picture registers content for a media Uri whose bytes are
 * the picture's own name, and read loads a returned file path. Together they prove that each
 * stored file holds the bytes of the Uri it came from and that the order of the picks is kept.
 */
package com.mivevel.miaoxintong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.mivevel.miaoxintong.AppTest;
import com.mivevel.miaoxintong.R;
import com.mivevel.miaoxintong.activity.selectimg.Bimp;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The picture dialog: the camera's photo comes back as 2222 "imagePath", album pictures as 3333 in Bimp.drr, at most maxPicSize. */
public class GPhDialogActivityTest extends AppTest {

	/**
	 * Registers an input stream whose content is the name itself, so a later read of the saved
	 * file matches it back to this picture.
	 */
	private Uri picture(String name) {
		Uri uri = Uri.parse("content://media/external/images/media/" + name);
		shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(name.getBytes()));
		return uri;
	}

	/**
	 * Loads the whole file with the default charset; the names written are plain ASCII, so the
	 * round trip is exact.
	 */
	private static String read(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(path)));
	}

	@Test
	public void takesAPhotoWithTheCamera() throws IOException {
		GPhDialogActivity dialog = start(GPhDialogActivity.class, new Intent(app, GPhDialogActivity.class).putExtra("maxPicSize", 1));
		click(dialog, R.id.dialog_getphoto_btn_photo);
		Intent camera = shadowOf(dialog).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The stream is registered at the camera's EXTRA_OUTPUT Uri before the result arrives, so
		// the file behind imagePath holds "photo".
		shadowOf(app.getContentResolver()).registerInputStream(output, new ByteArrayInputStream("photo".getBytes()));
		shadowOf(dialog).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(2222, shadowOf(dialog).getResultCode());
		assertEquals("photo", read(shadowOf(dialog).getResultIntent().getStringExtra("imagePath")));
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void choosesFromTheAlbumAtMostMaxPicSize() throws IOException {
		// Bimp.drr is static and keeps entries between tests, so it is cleared before each pick.
		Bimp.drr.clear();
		GPhDialogActivity dialog = start(GPhDialogActivity.class, new Intent(app, GPhDialogActivity.class).putExtra("maxPicSize", 2));
		click(dialog, R.id.dialog_getphoto_btn_photoPath);
		Intent gallery = shadowOf(dialog).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		assertTrue(gallery.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
		Intent chosen = new Intent();
		// Three pictures are offered with maxPicSize 2, so only a and b are kept, in ClipData
		// order.
		chosen.setClipData(new ClipData("pics", new String[] { "image/*" }, new ClipData.Item(picture("a"))));
		chosen.getClipData().addItem(new ClipData.Item(picture("b")));
		chosen.getClipData().addItem(new ClipData.Item(picture("c")));
		shadowOf(dialog).receiveResult(gallery, Activity.RESULT_OK, chosen);
		assertEquals(3333, shadowOf(dialog).getResultCode());
		assertEquals(2, Bimp.drr.size());
		assertEquals("a", read(Bimp.drr.get(0)));
		assertEquals("b", read(Bimp.drr.get(1)));
		assertTrue(dialog.isFinishing());

		// a gallery that gives one picture as the data
		Bimp.drr.clear();
		// Started without extras. A single picture delivered as the intent data, not as ClipData,
		// still adds one entry.
		dialog = start(GPhDialogActivity.class);
		click(dialog, R.id.dialog_getphoto_btn_photoPath);
		shadowOf(dialog).receiveResult(shadowOf(dialog).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(picture("d")));
		assertEquals(3333, shadowOf(dialog).getResultCode());
		assertEquals(1, Bimp.drr.size());
		assertEquals("d", read(Bimp.drr.get(0)));
	}

	@Test
	public void cancelCloses() {
		GPhDialogActivity dialog = start(GPhDialogActivity.class);
		click(dialog, R.id.dialog_getphoto_btn_cancel);
		assertTrue(dialog.isFinishing());
	}
}
