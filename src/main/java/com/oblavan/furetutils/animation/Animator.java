package com.oblavan.furetutils.animation;

import android.os.Handler;
import android.os.Looper;

import aurelienribon.tweenengine.TweenManager;

/**
 * Owns the application's TweenManager and updates it about 60 times a second on the main thread
 * while it holds tweens.
 */
public class Animator {
	private static final long FRAME_MS = 16;
	private static Animator instance;

	private final TweenManager manager = new TweenManager();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean running = false;

	private final Runnable frame = new Runnable() {
		public void run() {
			manager.update();
			if (manager.size() > 0) {
				handler.postDelayed(this, FRAME_MS);
			} else {
				running = false;
			}
		}
	};

	public static Animator getInstance() {
		if (instance == null)
			instance = new Animator();
		return instance;
	}

	/**
	 * Callers add a tween right after this call, so the frame loop is (re)started here; its first
	 * frame comes after the current main-thread task.
	 */
	public TweenManager getManager() {
		if (!running) {
			running = true;
			handler.post(frame);
		}
		return manager;
	}
}
