/*
 * Shows one image file at a fixed size. The file path comes from the launching intent's IMAGEPATH
 * extra, and the file is decoded to a bitmap. The image view is sized to 90% of the display width
 * and 70% of its height, and the picture is stretched to fill it.
 */
package com.tt.muma;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class IllnessViewImage extends Activity 
{
	ImageView imgType;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.illness_view_gallery);
		imgType=(ImageView)findViewById(R.id.imageSelected);
		String path = this.getIntent().getExtras().getString("IMAGEPATH");
		WindowManager Wind = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

    	final Display display = Wind.getDefaultDisplay();
    	// Integer math: a 1080-pixel-wide display gives 1080 - 108 = 972, and the height line
    	// keeps 70% the same way.
    	int width =display.getWidth()-(display.getWidth()*10/100); 
    	int height=display.getHeight()-(display.getHeight()*30/100);
    	// The decoded bitmap is wrapped in an anti-aliased drawable, and FIT_XY below ignores its
    	// aspect ratio.
    	Bitmap bitmap=BitmapFactory.decodeFile(path);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
		bitmapDrawable.setAntiAlias(true);
		imgType.setImageDrawable(bitmapDrawable);
		LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(width,height);
		imgType.setLayoutParams(lp);
		imgType.setScaleType(ImageView.ScaleType.FIT_XY);
	}
}
