package news.hilizi;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Picture helpers for the forms and the MP4 box readers of Mp4Filedown.
 */
public class Util {

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Decodes the bytes and scales the picture to the given width, keeping its aspect ratio.
	 */
	public static Bitmap Scale(byte[] bts, int width) {
		Bitmap bm = BitmapFactory.decodeByteArray(bts, 0, bts.length);
		if (bm == null || bm.getWidth() == 0) {
			return bm;
		}
		int height = Math.max(1, bm.getHeight() * width / bm.getWidth());
		return Bitmap.createScaledBitmap(bm, width, height, true);
	}

	/**
	 * The picture inside a white frame of border pixels, the frame's corners rounded by radius.
	 */
	public static Bitmap roundBorder(Bitmap bm, int border, int radius) {
		Bitmap out = Bitmap.createBitmap(bm.getWidth() + 2 * border,
				bm.getHeight() + 2 * border, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		canvas.drawRoundRect(new RectF(0, 0, out.getWidth(), out.getHeight()), radius, radius,
				paint);
		canvas.drawBitmap(bm, border, border, null);
		return out;
	}

	/**
	 * The picture with its corners rounded by radius; url only names the picture. A null bitmap
	 * gives null.
	 */
	public static Bitmap roundNoBorder(Context context, Bitmap bm, int radius, String url) {
		if (bm == null) {
			return null;
		}
		return roundNoBorder(context, bm, bm.getWidth(), bm.getHeight(), radius, url);
	}

	/**
	 * The picture scaled to width x height, its corners rounded by radius.
	 */
	public static Bitmap roundNoBorder(Context context, Bitmap bm, int width, int height,
			int radius, String url) {
		if (bm == null) {
			return null;
		}
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF rect = new RectF(0, 0, width, height);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()), rect, paint);
		return out;
	}

	/**
	 * The picture drawn on the 直击 picture background, with the text below it when there is one.
	 */
	public static Bitmap addBgBitmap(Context context, Bitmap bm, String text) {
		Bitmap bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.zj_pic_bg);
		int pad = bm.getWidth() / 20;
		Bitmap out = Bitmap.createBitmap(bm.getWidth() + 2 * pad, bm.getHeight() + 2 * pad,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		if (bg != null) {
			canvas.drawBitmap(bg, null, new Rect(0, 0, out.getWidth(), out.getHeight()), null);
		}
		canvas.drawBitmap(bm, pad, pad, null);
		if (text != null && !text.equals("")) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			canvas.drawText(text, pad, out.getHeight() - pad, paint);
		}
		return out;
	}

	/**
	 * A width x height thumbnail of the video file at path, or null when it can't be read.
	 */
	public static Bitmap getVideoThumbnail(ContentResolver cr, String path, int width, int height) {
		Bitmap bm = ThumbnailUtils.createVideoThumbnail(path,
				MediaStore.Images.Thumbnails.MINI_KIND);
		return bm == null ? null : ThumbnailUtils.extractThumbnail(bm, width, height);
	}

	/** Unsigned big-endian 32-bit value, as an MP4 box size. */
	public static long byte42Long(byte[] b) {
		return bigEndian(b, 4);
	}

	/** Big-endian 64-bit value, as an MP4 large box size. */
	public static long byte82Long(byte[] b) {
		return bigEndian(b, 8);
	}

	private static long bigEndian(byte[] b, int length) {
		long l = 0;
		for (int i = 0; i < length; i++) {
			l = (l << 8) | (b[i] & 0xFF);
		}
		return l;
	}

	/** The four characters of an MP4 box type. */
	public static String byte2String(byte[] b) {
		return new String(b, StandardCharsets.US_ASCII);
	}
}
