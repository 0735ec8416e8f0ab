/*
 * Lets the user take a photo or pick gallery images, and hands each image back as a copy in the
 * app cache directory. onClick starts the outside app with a request code, onActivityResult acts
 * on that code, and copy streams each content URI into a new cache file. A camera shot is returned
 * under "imagePath" with result code 2222. Gallery picks are appended to the shared static list
 * Bimp.drr and only code 3333 is returned, so the caller has to read Bimp.drr itself.
 */
package com.mivevel.miaoxintong.activity;

import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.mivevel.miaoxintong.R;
import com.mivevel.miaoxintong.activity.selectimg.Bimp;
import com.mivevel.miaoxintong.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片：拍照返回2222（"imagePath"），从相册选择返回3333（路径放入Bimp.drr，最多maxPicSize张）
 */
public class GPhDialogActivity extends BaseActivity implements View.OnClickListener {
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;
	/**
	 * Media store row created just before the camera starts; held across the round trip so
	 * onActivityResult can copy it on success or delete it on cancel.
	 */
	private Uri photoUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_getphoto);
		findViewById(R.id.dialog_getphoto_btn_photo).setOnClickListener(this);
		findViewById(R.id.dialog_getphoto_btn_photoPath).setOnClickListener(this);
		findViewById(R.id.dialog_getphoto_btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_getphoto_btn_photo:
			// 相机应用写入媒体库中新建的图片
			photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
			// EXTRA_OUTPUT makes the camera write into the row inserted above rather than return a
			// thumbnail.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri), TAKE_PHOTO);
			break;
		case R.id.dialog_getphoto_btn_photoPath:
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
					.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), PICK_PHOTO);
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			if (requestCode == TAKE_PHOTO) {
				// A cancelled capture would otherwise leave the empty media row that onClick
				// inserted.
				getContentResolver().delete(photoUri, null, null);
			}
			return;
		}
		if (requestCode == TAKE_PHOTO) {
			setResult(2222, new Intent().putExtra("imagePath", copy(photoUri)));
		} else {
			// Caps only the multi-pick loop, with a default of 1: five images selected and
			// maxPicSize 3 adds the first three.
			int max = getIntent().getIntExtra("maxPicSize", 1);
			ClipData clip = data.getClipData();
			// An app that returns a single image may fill only getData and give no ClipData, so
			// exactly one path is added.
			if (clip == null) {
				Bimp.drr.add(copy(data.getData()));
			} else {
				for (int i = 0; i < clip.getItemCount() && i < max; i++) {
					Bimp.drr.add(copy(clip.getItemAt(i).getUri()));
				}
			}
			setResult(3333);
		}
		finish();
	}

	/**
	 * 把图片复制到缓存目录，返回文件路径（失败时文件不存在）
	 */
	private String copy(Uri uri) {
		// nanoTime keeps the names apart when several picks are copied in one loop.
		File file = new File(getCacheDir(), "img" + System.nanoTime() + ".jpg");
		try (InputStream in = getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			// Copies in 8 KB chunks and stops once read reports no more bytes.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			file.delete();
		}
		return file.getPath();
	}
}
