package com.oblavan.base.components.riddles;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.def.R;
import com.oblavan.render.ModelSceneView;

/**
 * Simple 3D AR answer (type 30): the answer's model (getModelUri) is placed over the camera,
 * with getModelFallbackUri as its 2D image; finding and tapping the model is the right answer.
 * The renderer is the ModelSceneView stand-in (stubs/). Layout jdp_simplear3d.
 */
public class SimpleAr3dAnswerActvity extends AnswerScreenActivity implements ModelSceneView.ModelListener {
	ModelSceneView sceneView;

	public static void launch(RiddleAnswer ra) {
		start(ra, SimpleAr3dAnswerActvity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jdp_simplear3d);
		sceneView = new ModelSceneView(this);
		sceneView.setModel(answer.controller.getModelUri(), answer.controller.getModelFallbackUri());
		sceneView.setModelListener(this);
		((FrameLayout) findViewById(R.id.ux_fragment)).addView(sceneView);
		((ImageButton) findViewById(R.id.jdp_simplear3dexitbutton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userActionExit();
			}
		});
		activityCreateEndActions(this);
	}

	@Override
	public void modelTapped() {
		if (!answer.controller.isOver()) right();
	}
}
