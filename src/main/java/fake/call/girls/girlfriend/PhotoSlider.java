package fake.call.girls.girlfriend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Horizontal gallery of the saved contacts' photos, used by both Seleccion screens.
 */
@SuppressWarnings("deprecation")
public class PhotoSlider extends Gallery {

	/**
	 * Layouts need this two-argument constructor to inflate the view.
	 */
	public PhotoSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
