/*
 * Checks the personal information screen for a logged-in member: the name and phone it shows, the
 * screens its rows start, and the avatar flow. For the avatar, a real PNG is written to a temp
 * file and returned as GPhDialogActivity's result with code 2222. The test then fetches the
 * uploaded headUrl from the test server and compares it with the compressed files written under
 * Constants.ImgCollect.
 */
package com.mivevel.miaoxintong.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.mivevel.miaoxintong.AppTest;
import com.mivevel.miaoxintong.R;
import com.mivevel.miaoxintong.activity.GPhDialogActivity;
import com.mivevel.miaoxintong.activity.selectimg.Bimp;
import com.mivevel.miaoxintong.base.SharedDataUtil;
import com.mivevel.miaoxintong.util.Constants;
import com.mivevel.miaoxintong.util.UrlUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

/** Personal information: name and phone, the rows' screens, the avatar upload. */
public class PersonalInformationActivityTest extends AppTest {

	@Test
	public void showsTheMemberAndOpensTheRows() {
		login("m2");
		SharedDataUtil.setSharedStringData(app, "phone", "13800000002");
		PersonalInformationActivity info = start(PersonalInformationActivity.class);
		assertEquals("未设置", text(info, R.id.txt_info_yonghuming));
		assertEquals("13800000002", text(info, R.id.txt_info_phone));
		click(info, R.id.lay_info_mima);
		assertEquals(ChangePasswordActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		click(info, R.id.lay_info_code);
		assertEquals(QRCodeActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		// A leftover entry in Bimp.drr must be cleared when the avatar row opens the picture
		// dialog, which is limited to one picture.
		Bimp.drr.add("old");
		click(info, R.id.lay_info_touxiang);
		IntentForResult dialog = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(GPhDialogActivity.class.getName(), dialog.intent.getComponent().getClassName());
		assertEquals(1, dialog.intent.getIntExtra("maxPicSize", 0));
		assertTrue(Bimp.drr.isEmpty());
	}

	@Test
	public void uploadsTheTakenPhotoAsAvatar() throws IOException {
		File png = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// A 40 by 30 image, so its width and height can be traced to what the server serves
			// and what the avatar shows.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		login("m1");
		PersonalInformationActivity info = start(PersonalInformationActivity.class);
		click(info, R.id.lay_info_touxiang);
		Intent dialog = shadowOf(info).getNextStartedActivityForResult().intent;
		shadowOf(info).receiveResult(dialog, 2222, new Intent().putExtra("imagePath", "file://" + png.getPath()));
		settle();
		assertEquals("图片上传成功", toast());
		String headUrl = SharedDataUtil.getSharedStringData(app, "headUrl");
		assertTrue(headUrl, headUrl.startsWith(UrlUtil.SERVER_URL + "upload/"));
		byte[] served;
		try (InputStream in = new URL(headUrl).openStream()) {
			served = in.readAllBytes();
		}
		boolean compressed = false;
		// The served bytes must equal one of the files in Constants.ImgCollect, so the upload sent
		// a file written there.
		for (File f : new File(Constants.ImgCollect).listFiles()) {
			compressed |= Arrays.equals(Files.readAllBytes(f.toPath()), served);
		}
		assertTrue(compressed);
		// Decoding the served bytes gives the source's 40-pixel width, and the avatar view shows a
		// bitmap of the source's 30-pixel height.
		assertEquals(40, BitmapFactory.decodeByteArray(served, 0, served.length).getWidth());
		Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.img_info_touxiang)).getDrawable()).getBitmap();
		assertEquals(30, shown.getHeight());

		shadowOf(info).receiveResult(dialog, 2222, new Intent().putExtra("imagePath", png.getPath() + ".gone"));
		assertEquals("图片有误", toast());
	}
}
