/*
 * Shows one picture passed in the intent as encoded image bytes, scaled to fit the screen width
 * and given a rounded border, with a close button and a share button. onCreate reads the bytes,
 * title and share URL extras, decodes the bytes into a bitmap and builds a new ImageView for it.
 * The bitmap is then added to the layout's root group. The share click reuses the same fields and
 * hands them to a fresh ShareAlertDialog.
 */
package news.hilizi.form.top;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import news.hilizi.R;
import news.hilizi.Util;
import news.hilizi.form.BaseForm;
import news.hilizi.form.control.ShareAlertDialog;
import news.hilizi.form.control.ShareObject;

public class NewsPicForm extends BaseForm{
	ViewGroup view;
	ImageView ivPic, ivClose, imageViewShare;


	/**
	 * Intent extra keys; ARGS holds the encoded image bytes that BitmapFactory decodes below, not
	 * a path or URL.
	 */
	public static final String ARGS = "pic";
	public static final String NEWS_TITLE = "news_title";
	public static final String SHARE_URL = "share_url";
	String newsTitle = "", shareUrl;
	byte[] bytes;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		bytes = getIntent().getByteArrayExtra(ARGS);
		newsTitle = getIntent().getStringExtra(NEWS_TITLE);
		shareUrl = getIntent().getStringExtra(SHARE_URL);
		setContentView(R.layout.news_pic);
		view = (ViewGroup)findViewById(R.id.rlNewsPic);
		ivPic = new ImageView(this, null, R.style.news_pic);
		imageViewShare = (ImageView)findViewById(R.id.imageViewShare);
		imageViewShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The share object carries the raw picture bytes, so the dialog gets the same
				// image that is shown here.
				ShareAlertDialog mShareAlertDialog = new ShareAlertDialog();
				ShareObject shareObj = new ShareObject();
				shareObj.setmTitle(newsTitle);
				shareObj.setmFile(bytes);
				shareObj.setmShareUrl(shareUrl);
				AlertDialog ad = mShareAlertDialog.getAlertDialog(NewsPicForm.this, shareObj);
				ad.show();
			}
		});
        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);  
        int border = 5;
        if(bmp.getWidth() > screenWidth){
        	// scale the border with the image, which gets shrunk to the screen width
        	border = bmp.getWidth() * border / screenWidth;
        	// The height keeps the aspect ratio at screen width; for example, a 960x640 image on a
        	// 480-wide screen gets height 640*480/960 = 320 and border 5*960/480 = 10, which
        	// appears as about 5 pixels once shrunk.
        	ivPic.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,  bmp.getHeight() * screenWidth / bmp.getWidth()));
        }else{
        	// Images no wider than the screen keep their natural size and the unscaled border of
        	// 5.
        	ivPic.setLayoutParams(new ViewGroup.LayoutParams(bmp.getWidth(),  bmp.getHeight()));
        }
        bmp = Util.roundBorder(bmp, border, border);
        // FIT_XY stretches the bordered bitmap to exactly the layout size chosen above.
        ivPic.setScaleType(ImageView.ScaleType.FIT_XY);
        ivPic.setImageBitmap(bmp);
		view.addView(ivPic);
		ivClose = (ImageView)findViewById(R.id.imageViewClose);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
}
