/*
 * Rates game 77 twice through WebSerivceManager.rateQuality against the local GameServer and
 * compares the two answers the handler receives.
 */
package com.oblavan.base.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oblavan.stubserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** Rating a factory game: the server's answer is read, and a second vote of the device is flagged. */
@RunWith(RobolectricTestRunner.class)
public class WebSerivceManagerTest {

	private static Object[] rate(int value) throws Exception {
		// Slot 0 takes the handler's result and slot 1 its error. A null error becomes an empty
		// string, so slot 1 turning non-null marks completion, and the loop below polls for that
		// for about 10 s at most.
		final Object[] answer = new Object[2];
		WebSerivceManager.getInstance().rateQuality(value, 77, new WebServiceHandler() {
			public void result(Object result, String errorDescription) {
				answer[0] = result;
				answer[1] = errorDescription == null ? "" : errorDescription;
			}
		});
		for (int i = 0; i < 200 && answer[1] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return answer;
	}

	@Test
	public void aSecondVoteFromTheSameDeviceIsFlaggedAndNotCounted() throws Exception {
		GameServer.ensureStarted();
		Object[] first = rate(4);
		assertEquals("", first[1]);
		HashMap<?, ?> firstMap = (HashMap<?, ?>) first[0];

		Object[] second = rate(1);
		HashMap<?, ?> secondMap = (HashMap<?, ?>) second[0];
		// The second answer must carry alreadyVoted and repeat the first answer's count and
		// rating, so the second vote changed neither.
		assertEquals(Boolean.TRUE, secondMap.get("alreadyVoted"));
		assertEquals(firstMap.get("ratingsCount"), secondMap.get("ratingsCount"));
		assertEquals(firstMap.get("rating"), secondMap.get("rating"));
	}
}
