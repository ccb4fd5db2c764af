/*
 * Shows a credits page in a VerticalMarqueeTextView and ties its marquee to the activity
 * lifecycle. The marquee is paused in onPause, resumed in onResume only if it is paused, and
 * stopped in onDestroy. The credits text is HTML rendered through Html.fromHtml.
 */
package zennevik.styllauncher;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;

public class Credits extends Activity {
    VerticalMarqueeTextView text;
	@Override
	protected void onPause() {
		// text is assigned in onCreate, which runs before onPause, onResume and onDestroy, so it
		// is set by the time these run.
		text.pauseMarquee();
		super.onPause();
	}
	@Override
	protected void onResume() {
		if(text.isPaused()){ text.resumeMarquee(); }
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		text.stopMarquee();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credits);
		text=(VerticalMarqueeTextView)findViewById(R.id.credits);
		String credits_list="<b>CREDITS :-</b><br><br><br><b>devhelper17</b> [Xda Senior member] for initial guidance..<br><br><br>"
                +"<b>Google..</b><br><br><br><b>XDA</b> for support and threads..<br><br><br>"
                +"<b>MY Brother</b> for his <b>Moto G</b> and testing..<br><br><br>"
                +"<b>Samsung Galaxy Mini</b> for debugging..<br><br><br>"
                +"<b>Eclipse</b> for building environment..<br><br><br>"
                +"<b>Myself</b> for developing, designing and testing..";
		// Html.fromHtml turns the <b> and <br> tags into bold spans and line breaks.
		text.setText(Html.fromHtml(credits_list));
		// ScrollingMovementMethod also lets the user scroll the text by touch.
		text.setMovementMethod(new ScrollingMovementMethod());
	}
}
