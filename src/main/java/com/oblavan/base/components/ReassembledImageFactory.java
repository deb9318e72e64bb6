package com.oblavan.base.components;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.oblavan.base.AppManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.Circuit;
import com.oblavan.furetutils.MeasureUtils;

/**
 * Builds nav bar backgrounds as wide as the screen and AppManager.NAV_BAR_HEIGHT high from
 * pieces. The portal's is the drawables jdp_navbarbgleft and jdp_navbarbgright at the ends with
 * jdp_navbarbg stretched between them; a circuit's is its row image (backgroundImageRow)
 * stretched. Null when there is no piece to draw. The last image built is kept for the same
 * circuit (or the portal).
 */
public class ReassembledImageFactory {

	private static final ReassembledImageFactory INSTANCE = new ReassembledImageFactory();

	private Bitmap lastImage;
	private int lastCircuitId = Integer.MIN_VALUE;
	private String lastRowImage;

	private ReassembledImageFactory() {
	}

	public static ReassembledImageFactory getInstance() {
		return INSTANCE;
	}

	public Bitmap getNavBarBackgroundImage(Circuit circuit) {
		int circuitId = (circuit == null) ? -1 : circuit.ID;
		String rowImage = (circuit == null) ? null : circuit.backgroundImageRow;
		if (lastCircuitId == circuitId && (rowImage == null ? lastRowImage == null : rowImage.equals(lastRowImage)))
			return lastImage;

		Bitmap left = null, middle = null, right = null;
		if (circuit == null) {
			left = Settings.getBitmapOrNull("jdp_navbarbgleft");
			middle = Settings.getBitmapOrNull("jdp_navbarbg");
			right = Settings.getBitmapOrNull("jdp_navbarbgright");
		} else if (!circuit.backgroundImageRow.equals("")) {
			middle = BitmapFactory.decodeFile(Settings.getInstance().getFilesDirectory(circuit, circuit.backgroundImageRow).getPath());
		}

		Bitmap image = null;
		if (left != null || middle != null || right != null) {
			int width = Math.max(MeasureUtils.getDeviceWidth(), 1);
			int height = Math.max(MeasureUtils.dipToPixel(AppManager.NAV_BAR_HEIGHT), 1);
			image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(image);
			int leftWidth = (left == null) ? 0 : Math.min(width / 2, left.getWidth() * height / Math.max(left.getHeight(), 1));
			int rightWidth = (right == null) ? 0 : Math.min(width / 2, right.getWidth() * height / Math.max(right.getHeight(), 1));
			if (middle != null)
				canvas.drawBitmap(middle, null, new Rect(leftWidth, 0, width - rightWidth, height), null);
			if (left != null)
				canvas.drawBitmap(left, null, new Rect(0, 0, leftWidth, height), null);
			if (right != null)
				canvas.drawBitmap(right, null, new Rect(width - rightWidth, 0, width, height), null);
		}
		lastCircuitId = circuitId;
		lastRowImage = rowImage;
		lastImage = image;
		return image;
	}
}
