/*
 * Shows content text from the intent as justified 18px HTML in a WebView, under a header image
 * loaded from imageUrl. The image is sized to the full screen width and half that height, and the
 * back icon finishes the activity.
 */
package com.valvorix.mschool;

import android.app.Activity;
import android.app.Service;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import org.xutils.x;

public class ExpatiatingActivity extends Activity{

	private WebView expatiatingInfo;
	private ImageView backup, expatiatingImage;
	private String zazhiContent;
	private WindowManager wm;
	private String imageUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expatiatinginfo);
		Bundle bund = this.getIntent().getExtras();
		zazhiContent = bund.getString("zazhiContent");
		imageUrl = bund.getString("imageUrl");
		wm = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
		backup = (ImageView)findViewById(R.id.backup);
		backup.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			};
		});
		expatiatingImage = (ImageView) findViewById(R.id.expatiatingImage);
		expatiatingInfo = (WebView) findViewById(R.id.expatiatingInfo);
		// Width in pixels; for example, a 1080-pixel-wide screen gives an image of 1080 by 540.
		int width = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams lp = expatiatingImage.getLayoutParams();
		lp.height = width/2;
		lp.width = width;
		expatiatingImage.setLayoutParams(lp);
		x.image().bind(expatiatingImage, imageUrl);
		// The text is inserted into the markup unchanged, so any HTML tags it contains are
		// rendered rather than shown.
		zazhiContent = "<html>" +
			"<body>" +
			"<p align=\"justify\" style=\"font-size: 18px\">" + zazhiContent + "</p>" +
			"</body>" +
			"</html>";
		// Passed as the page itself with its charset, so "#" and "%" in the text stay as they are.
		expatiatingInfo.loadDataWithBaseURL(null, zazhiContent, "text/html", "UTF-8", null);
	}
}
