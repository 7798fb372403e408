/*
 * Builds timestamped target files for camera photos and downloaded installers, and compresses
 * captured images. The file builders put files in a fixed folder on external storage, or in the
 * app cache directory when external storage counts as unavailable. CompressImageFile reads only
 * the source's bounds first and picks an integer sample size that brings the width near 800
 * pixels. It then decodes the image, rotates it by the EXIF angle from readPictureDegree through
 * rotaingImageView, and writes a JPEG to the caller's path. The two request codes let callers tell
 * camera and album requests apart.
 */
package com.mitevia.qcsuser.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageConstants {
	/** 摄像机状态码 */
	public static final int REQUESTCODE_CAMERE = 1;
	/** 相册状态码 */
	public static final int REQUESTCODE_ALBUM  = 0;
	
	
	/***
	 * 得到保存文件路径的URI
	 */
	public static Uri getOutputMediaFileUri(Context context) {
		// Any exception while building the Uri is turned into a null return.
		Uri uri = null;
		try {
			uri = Uri.fromFile(getOutputMediaFile(context));
		} catch (Exception e) {
			return null;
		}
		return uri;
	}

	/***
	 * 创建保存图片的File
	 */
	public static File getOutputMediaFile(Context context) {
		File mediaStorageDir = null;
		if (ExistSDCard()) { // 判断sd卡是否存在
			// 创建一个文件夹对象，赋值为外部存储器的目录
			mediaStorageDir = new File(
					Environment.getExternalStorageDirectory(), "baiying");
			// 如果图片文件夹不存在
			if (!mediaStorageDir.exists()) {
				// 创建文件夹
				if (!mediaStorageDir.mkdirs()) {
					// A missing folder that cannot be created gives null; the cache directory is
					// not tried in that case.
					return null;
				}
			}
		} else {// 不存在SD卡，就放到缓存文件夹内
			mediaStorageDir = context.getCacheDir();
		}

		if (mediaStorageDir != null) {
			// 创建文件名
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			// Only a File object is made, not a file on disk. The name has one-second resolution,
			// so two calls in the same second return the same path.
			return new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
		}
		return null;
	}

	/***
	 * 创建保存图片的File
	 */
	public static File getDownLoadFile(Context context) {
		// Same folder choice and name pattern as getOutputMediaFile.
		File mediaStorageDir = null;
		if (ExistSDCard()) { // 判断sd卡是否存在
			// 创建一个文件夹对象，赋值为外部存储器的目录
			mediaStorageDir = new File(
					Environment.getExternalStorageDirectory(), "baiying");
			// 如果图片文件夹不存在
			if (!mediaStorageDir.exists()) {
				// 创建文件夹
				if (!mediaStorageDir.mkdirs()) {
					return null;
				}
			}
		} else {// 不存在SD卡，就放到缓存文件夹内
			mediaStorageDir = context.getCacheDir();
		}

		if (mediaStorageDir != null) {
			// 创建文件名
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			return new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
		}
		return null;
	}
	
	 /**
	  * External storage counts as present when it is mounted, or, when it is not mounted, when the
	  * platform reports it as non-removable.
	  */
	 private static boolean ExistSDCard() {  
	        
        if (android.os.Environment.getExternalStorageState().equals(  
                android.os.Environment.MEDIA_MOUNTED)) {  
            return true;  
        } else  
            return !android.os.Environment.isExternalStorageRemovable();
    }

	 /***
		 * 创建保存安装包的File
		 */
		public static File getDownLoadAppFile(Context context) {
			File mediaStorageDir = null;
			if (ExistSDCard()) { // 判断sd卡是否存在
				// 创建一个文件夹对象，赋值为外部存储器的目录
				mediaStorageDir = new File(
						Environment.getExternalStorageDirectory(), "baiying");
				// 如果文件夹不存在
				if (!mediaStorageDir.exists()) {
					// 创建文件夹
					if (!mediaStorageDir.mkdirs()) {
						return null;
					}
				}
			} else {// 不存在SD卡，就放到缓存文件夹内
				mediaStorageDir = context.getCacheDir();
			}

			if (mediaStorageDir != null) {
				// 创建文件名
				String timeStamp = new SimpleDateFormat("yyyyMMdd")
						.format(new Date());
				// The name has day resolution, so all calls on the same day get the same .apk
				// path.
				return new File(mediaStorageDir.getPath() + File.separator
						+ "baiying_" + timeStamp + ".apk");
			}
			return null;
		}
	
	
	/**
	 * 压缩 图片
	 * @param context
	 * @param imgUrl 原图片文件url
	 * @param newImageFilePath 新图片文件路径
	 * @return 压缩后的文件，失败时为null
	 */
	public static File CompressImageFile(Context context, String imgUrl,
			String newImageFilePath) {

		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 只读取图片尺寸
		newOpts.inJustDecodeBounds = true;
		// A bounds-only decode returns no bitmap but fills outWidth, so the full image is not
		// loaded just to measure it.
		BitmapFactory.decodeFile(imgUrl, newOpts);

		// The sample size is the integer quotient of the source width by this target. A 2000 px
		// wide source gives 2 and decodes near 1000 px; a 700 px source gives 0, which is raised
		// to 1. The decoder may round the value down to a power of two.
		int mWidth = 800;
		int newOpts_w = newOpts.outWidth;

		int be = (int) (newOpts_w / (float) mWidth);
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置采样率

		// This must be reset, or the second decode would again return only bounds and no pixels.
		newOpts.inJustDecodeBounds = false;

		Bitmap bm = BitmapFactory.decodeFile(imgUrl, newOpts);
		/** 保存图片 */
		// 旋转图片
		int degree = readPictureDegree(imgUrl);
		FileOutputStream fos = null;
		File file = new File(newImageFilePath);
		try {
			// An existing file at the target path is removed before writing.
			if (file != null && file.exists()) {
				file.delete();
			}
			fos = new FileOutputStream(file.getPath());
			// Rotation runs even for 0 degrees, and then only copies the bitmap.
			bm = rotaingImageView(degree, bm);
			// 把流写入文件
			bm.compress(Bitmap.CompressFormat.JPEG, 50, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			// On any failure the stream is closed, the partial file is deleted and null is
			// returned.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
			file.delete();
			file = null;
			e.printStackTrace();
		}

		return file;

	}
	
	/**
	 * 获取相机旋转角度
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// 读取图片中相机方向信息
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations map to an angle. Normal, flipped and transposed
			// orientations, and unreadable files, all give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	
	/**
	 * 旋转图片
	 * @param angle 角度
	 * @param bitmap 原图
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// With filtering on, createBitmap resamples; for 90 or 270 degrees the result has width
		// and height swapped.
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}
	
}
