/*
 * Button that takes its initial background and text colors from FirstActivity's static getters.
 * When it gains focus its background turns orange, and when it loses focus the background turns
 * white rather than back to the initial color.
 */
package in.prirono.hotelblutooth.api;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.Button;

import in.prirono.hotelblutooth.FirstActivity;

public class MyButton extends Button {

	public MyButton(Context context) {
		super(context);
		
		// isInEditMode is true in the layout editor preview, so the preview skips init and never
		// calls into FirstActivity.
		if(!isInEditMode())
			init();
	}

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if(!isInEditMode())
			init();
	}
	
	public void init(){
		setBackgroundColor(FirstActivity.getButtonbackgroundcolr());
		setTextColor(FirstActivity.getTextcolor());
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

		
		if(gainFocus){
			// The literal 000 is octal zero, so this is rgb(255, 165, 0), an orange.
			setBackgroundColor(Color.rgb(255,165,000));
		}else{
			setBackgroundColor(Color.WHITE);
		}
	}
}
