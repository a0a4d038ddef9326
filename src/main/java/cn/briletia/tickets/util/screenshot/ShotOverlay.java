/*
 * A ShotPart with x and y offsets that composeShot adds to the content's top-left corner when it
 * draws the overlay on top.
 */
package cn.briletia.tickets.util.screenshot;

import android.graphics.Bitmap;
import android.view.View;

public class ShotOverlay extends ShotPart {
	
	public float offsetX;
	public float offsetY;
	
	public ShotOverlay(View v, Bitmap b, float offsetX, float offsetY) {
		super();
		this.bitmap = b;
		this.view = v;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}
}
