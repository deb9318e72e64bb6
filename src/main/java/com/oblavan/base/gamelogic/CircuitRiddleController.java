package com.oblavan.base.gamelogic;

import android.app.AlertDialog;
import android.content.Context;

import com.oblavan.base.ActivityReceiver;
import com.oblavan.base.AppManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.utils.JDPEventLogger;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

/**
 * The player's progress on one riddle, and what happens when its answers are over: points,
 * reports, the riddles it opens and the objects it puts in the bag.
 */
public class CircuitRiddleController
{
	private final CircuitRiddle riddle;

	/** 1 once every answer of the riddle is over. */
	public int solved;
	public boolean wasAlreadySolvedWhenStarted;
	private boolean locked;
	private int points;
	private RiddleAnswer chainAnswer;
	private AlertDialog dialog;

	public CircuitRiddleController(CircuitRiddle riddle)
	{
		this.riddle = riddle;
		locked = riddle.locked == 1;
	}

	/**
	 * The riddle is shown: it becomes the one played, and a riddle already solved is a replay.
	 */
	public void played(int fragmentId)
	{
		riddle.circuit.controller.lastPlayedRiddle = riddle;
		wasAlreadySolvedWhenStarted = solved > 0;
		JDPEventLogger.getInstance().addEvent("Riddle " + riddle.ID + " played (screen " + fragmentId + ")");
	}

	public boolean isLocked()
	{
		return locked;
	}

	public void unlock()
	{
		locked = false;
	}

	public boolean isConcluded()
	{
		return solved > 0;
	}

	/**
	 * Opens every answer again for a replay; what was won is kept.
	 */
	public void resetForReplay()
	{
		wasAlreadySolvedWhenStarted = true;
		for (RiddleAnswer answer : riddle.answers)
			answer.controller.resetForReplay();
	}

	public void addPoints(int value)
	{
		points += value;
		riddle.circuit.controller.addGold(value);
	}

	/**
	 * An answer is over (won or lost) with these points at this time. The answer is reported;
	 * once all the riddle's answers are over (or a form is submitted) the riddle is solved: it
	 * opens its unlockRiddles and puts its rewardObjects in the bag. Progress is saved.
	 */
	public void answerOver(Context context, int answerPoints, long time, boolean formSubmitted)
	{
		addPoints(answerPoints);
		boolean allOver = true;
		for (RiddleAnswer answer : riddle.answers)
			if (answer.type != 10 && answer.type != 27 && answer.controller.over == 0)
				allOver = false;
		if ((allOver || formSubmitted) && solved == 0)
		{
			solved = 1;
			Circuit circuit = riddle.circuit;
			for (int id : ids(riddle.unlockRiddles))
			{
				CircuitRiddle next = circuit.controller.getRiddleWithId(id);
				if (next != null && next.delayedUnlock == 1 && AppManager.REPORT_GAME_PROGRESS)
					JDPDelayedUnlockManager.getInstance().delayUnlock(next);
				else if (next != null)
					next.controller.unlock();
			}
			for (int id : ids(riddle.rewardObjects))
			{
				BagObject object = circuit.controller.getXmlObjectWithId(id);
				if (object != null && circuit.controller.getObjectWithId(id) == null)
				{
					circuit.controller.addObjectToBag(object);
					ObjectReportManager.getInstance().sendLog(object);
				}
			}
			JDPEventLogger.getInstance().addEvent("Riddle " + riddle.ID + " solved");
			ActivityReceiver.fireEvent("com.oblavan.base.OBJECT_CHANGED");
			ActivityReceiver.fireEvent("com.oblavan.base.GOLD_CHANGED");
			ActivityReceiver.fireEvent("com.oblavan.base.ANNOTATIONS_CHANGED");
		}
		for (RiddleAnswer answer : riddle.answers)
			if (answer.controller.answerTestTime == time && answer.controller.over != 0 || formSubmitted)
				ProgressReportManager.getInstance().sendLog(answer, answer.controller.getAnswerDetailsForReport());
		riddle.circuit.controller.save();
	}

	private static ArrayList<Integer> ids(String list)
	{
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (String s : list.split("\\|"))
			if (s.trim().length() > 0)
				ids.add(Integer.parseInt(s.trim()));
		return ids;
	}

	/**
	 * The riddle's reward objects, given when the points reach the riddle's answers' total
	 * reward (all of them for a full score, none otherwise).
	 */
	public Iterable<BagObject> rewardsForPoints(int value, long time)
	{
		int total = 0;
		for (RiddleAnswer answer : riddle.answers)
			if (answer.type == 10)
				total += answer.pointsReward;
		ArrayList<BagObject> rewards = new ArrayList<BagObject>();
		if (value >= total)
			for (int id : ids(riddle.rewardObjects))
			{
				BagObject object = riddle.circuit.controller.getXmlObjectWithId(id);
				if (object != null)
					rewards.add(object);
			}
		return rewards;
	}

	/**
	 * The zones (type 10 answers) of a clickable-image answer: the riddle's other zone answers.
	 */
	public ArrayList<RiddleAnswer> getZones(RiddleAnswer answer)
	{
		ArrayList<RiddleAnswer> zones = new ArrayList<RiddleAnswer>();
		for (RiddleAnswer a : riddle.answers)
			if (a.type == 10 && a != answer)
				zones.add(a);
		return zones;
	}

	/**
	 * The chain answer (type 27) whose chained answers are being played, or null.
	 */
	public RiddleAnswer getChainAnswer()
	{
		return chainAnswer;
	}

	/**
	 * Plays the riddle's next open answer after "after" (the first one when null); when none is
	 * left, the chain answer itself is won.
	 */
	public void playChainedAnswersOrTerminateChainAnswersAnswer(RiddleAnswer after)
	{
		boolean passed = after == null;
		for (RiddleAnswer answer : riddle.answers)
		{
			if (answer == after)
			{
				passed = true;
				continue;
			}
			if (passed && answer.type != 27 && answer.type != 10 && answer.controller.over == 0)
			{
				for (RiddleAnswer chain : riddle.answers)
					if (chain.type == 27)
						chainAnswer = chain;
				answer.controller.answerButtonClicked();
				return;
			}
		}
		chainAnswer = null;
		for (RiddleAnswer answer : riddle.answers)
			if (answer.type == 27 && answer.controller.over == 0)
				answer.controller.rightAnswer(false, false, -1);
	}

	/**
	 * True while an AR answer of the riddle is still open: play goes back to it.
	 */
	public boolean checkGoBackToChallengeAR()
	{
		for (RiddleAnswer answer : riddle.answers)
			if ((answer.type == 13 || answer.type == 17 || answer.type == 30) && answer.controller.over == 0)
				return true;
		return false;
	}

	/**
	 * The help menu is worth recalling when some object of the circuit helps with this riddle.
	 */
	public boolean shouldDisplayHelpMenuRemember()
	{
		for (RiddleAnswer answer : riddle.answers)
			if (riddle.circuit.controller.getAnswerHelpObject(answer.ID) != null)
				return true;
		return false;
	}

	/**
	 * Offers the riddle's tip objects (the objects helping its answers) in a dialog.
	 */
	public void tipDialog()
	{
		final ArrayList<BagObject> tips = new ArrayList<BagObject>();
		for (RiddleAnswer answer : riddle.answers)
		{
			BagObject help = riddle.circuit.controller.getAnswerHelpObject(answer.ID);
			if (help != null)
				tips.add(help);
		}
		if (tips.isEmpty() || PlayingManager.getInstance().engineActivity == null)
			return;
		CharSequence[] titles = new CharSequence[tips.size()];
		for (int i = 0; i < titles.length; i++)
			titles[i] = tips.get(i).title;
		dialog = new AlertDialog.Builder(PlayingManager.getInstance().engineActivity)
				.setItems(titles, (d, which) -> {
					BagObject tip = tips.get(which);
					riddle.circuit.controller.addObjectToBag(tip);
					for (RiddleAnswer answer : riddle.answers)
						if (answer.ID == tip.helpAnswerId)
							answer.controller.tipBought(tip);
					riddle.circuit.controller.save();
				})
				.setNegativeButton(Settings.getString("jdp_Cancel"), null)
				.show();
	}

	/**
	 * Closes the dialog this riddle shows, if any.
	 */
	public void skipDialog()
	{
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		dialog = null;
		for (RiddleAnswer answer : riddle.answers)
			answer.controller.dismissUI();
	}

	public void copyState(CircuitRiddle old)
	{
		solved = old.controller.solved;
		locked = old.controller.locked;
		points = old.controller.points;
		for (RiddleAnswer answer : riddle.answers)
			for (RiddleAnswer oldAnswer : old.answers)
				if (oldAnswer.ID == answer.ID)
					answer.controller.copyState(oldAnswer);
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		out.writeInt(1);
		out.writeInt(solved);
		out.writeBoolean(locked);
		out.writeInt(points);
	}

	public void readExternal(ObjectInput in) throws IOException
	{
		in.readInt();
		solved = in.readInt();
		locked = in.readBoolean();
		points = in.readInt();
	}
}
