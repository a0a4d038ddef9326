/*
 * Compound view that inflates an icon and a label into itself and offers a setter for each;
 * CustomDialogFragment builds its buttons from it.
 */
package cn.briletia.tickets.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.briletia.tickets.R;

public class ImageTextButton extends LinearLayout {
	private ImageView icon;
	private TextView label;

	public ImageTextButton(Context context) {
		this(context, null);
	}

	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching to this makes the inflated views children, so findViewById below finds them.
		LayoutInflater.from(context).inflate(R.layout.widget_image_and_text,
				this, true);

		icon = (ImageView) findViewById(R.id.image);
		label = (TextView) findViewById(R.id.text);
	}

	public void setImageResource(int resId) {
		icon.setImageResource(resId);
	}

	public void setText(String name) {
		label.setText(name);
	}
}
