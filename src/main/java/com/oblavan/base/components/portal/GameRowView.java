package com.oblavan.base.components.portal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavan.base.AppManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.network.CircuitDownloader;

/**
 * One circuit of a portal list, drawn with the application's cell layout
 * (AppManager.CIRCUIT_CELL_LAYOUT): icon, title, legend and, for a Furet3 session, the session
 * mark. A row is reused for another circuit through setCircuit.
 */
public class GameRowView extends LinearLayout {

	protected ImageView icon;
	protected ImageView status;
	protected TextView toptext;
	protected TextView bottomtext;

	public GameRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(Settings.getLayoutId(AppManager.CIRCUIT_CELL_LAYOUT), this);
		setBackgroundDrawable(Settings.getDrawable("jdp_defaultbackgroundrow"));
		icon = (ImageView) findViewById(Settings.getResourceId("jdp_icon"));
		status = (ImageView) findViewById(Settings.getResourceId("jdp_status"));
		toptext = (TextView) findViewById(Settings.getResourceId("jdp_toptext"));
		bottomtext = (TextView) findViewById(Settings.getResourceId("jdp_bottomtext"));
	}

	/**
	 * iconBitmap, when given, is shown instead of the circuit's icon, which otherwise comes from
	 * the downloaded files or from the server.
	 */
	public void setCircuit(CircuitShort circuit, Bitmap iconBitmap) {
		if (icon != null) {
			icon.setImageDrawable(Settings.getDrawable("jdp_nullimage"));
			if (iconBitmap != null) {
				icon.setImageBitmap(iconBitmap);
			} else if (!circuit.icon.equals("")) {
				Drawable drawable = null;
				if (Settings.getInstance().isCircuitOwnedAndDownloaded(circuit.ID))
					drawable = Settings.getInstance().getCircuitDrawable(circuit, circuit.icon);
				if (drawable != null)
					icon.setImageDrawable(drawable);
				else
					Settings.getInstance().drawableManager.fetchDrawableOnThread(CircuitDownloader.serverBaseUrlString + "/" + circuit.icon, icon);
			}
		}
		if (toptext != null)
			toptext.setText(circuit.title);
		if (bottomtext != null)
			bottomtext.setText(AppManager.SHOW_LEGEND_IN_CIRCUIT_LIST ? circuit.subtitle() : "");
		if (status != null) {
			// A Furet3 session is marked, a plain circuit is not.
			if (circuit.f3SessionId > 0) {
				status.setImageDrawable(Settings.getDrawable("jdp_newf3sessionicon"));
				status.setVisibility(View.VISIBLE);
			} else {
				status.setVisibility(View.GONE);
			}
		}
	}
}
