/*
 * Tracks one riddle answer's progress (attempts, points, given answers, outcome) and drives the
 * user interface that collects it. answerButtonClicked switches on answer.type and opens either a
 * PopupManager dialog or a dedicated Activity. Those paths report back through rightAnswer or
 * wrongAnswer, which may show a message taken from the '#'-separated description and then call the
 * proceed methods. The proceed methods score the answer, mark it over, notify the riddle and
 * circuit controllers, start any chained answer and fire ANSWER_OVER_INTENT. Scoring and help
 * rules come from the answer's options string, and progress is saved by writeExternal/readExternal
 * under a version number.
 */
package com.oblavan.base.gamelogic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;

import com.oblavan.base.ActivityReceiver;
import com.oblavan.base.ParamsManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.PopupManager;
import com.oblavan.base.Settings;
import com.oblavan.base.components.objects.OverlayCameraObjectActivity;
import com.oblavan.base.components.panorama.PanoramaCalibrageActivity;
import com.oblavan.base.components.riddles.AnswerLocationActivity;
import com.oblavan.base.components.riddles.AnswerLocationCompassActivity;
import com.oblavan.base.components.riddles.AnswerLocationUnlockActivity;
import com.oblavan.base.components.riddles.ClickableImageAnswerActivity;
import com.oblavan.base.components.riddles.ClickableImageController;
import com.oblavan.base.components.riddles.ClickableSimpleImageAnswerActivity;
import com.oblavan.base.components.riddles.ColouringAnswerActivity;
import com.oblavan.base.components.riddles.DotLinkingGameAnswerActivity;
import com.oblavan.base.components.riddles.DynPuzzleAnswerActivity;
import com.oblavan.base.components.riddles.EmbeddedQcmAnswerActivity;
import com.oblavan.base.components.riddles.MemoryAnswerActivity;
import com.oblavan.base.components.riddles.PuzzleAnswerActivity;
import com.oblavan.base.components.riddles.ScratchGameAnswerActivity;
import com.oblavan.base.components.riddles.SimpleAr3dAnswerActvity;
import com.oblavan.base.components.riddles.WebAnswerActivity;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.def.R;
import com.oblavan.furetutils.CircuitFileManager;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.Point2D;
import com.oblavan.furetutils.Strings;
import com.oblavan.furetutils.components.popupbravo.PopupBravoManager;
import com.oblavan.utils.Misc;
import com.vuforia.liveart.VideoPlayback;
import com.vuforia.liveart.VideoPlaybackOriginal;

import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.NotActiveException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the progress of the single RiddleAnswer given to the constructor. Most methods follow
 * answer.circuitRiddle and its circuit controller, so the answer must already be linked into a
 * riddle and circuit before they are called.
 */
public class RiddleAnswerController extends BaseController implements Externalizable {
	
	/**
	 * The stream layout is set by writeExternal/readExternal and the version int they write first.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Shared by every method; the answer's type, correctAnswers, choices, maxAttempts, options and
	 * description fields decide what the UI shows and how answers are judged.
	 */
	RiddleAnswer answer;
	
	/* auto-manage*/
	public int ID;
	/**
	 * 0 while the answer is open and 1 once it has been concluded as a success or failure; both
	 * proceed methods return at once when it is above 0, so a second conclusion is ignored.
	 */
	public int over;
	/**
	 * Incremented by wrongAnswer only when it builds its own message, then compared with
	 * answer.maxAttempts to decide whether a retry is offered.
	 */
	public int attempts;
	/**
	 * Set when the answer is concluded: pointsReward minus failure penalties, raised to the
	 * configured floors.
	 */
	public int points;
	/**
	 * Time in milliseconds since the epoch of the last judged attempt; it is stamped before the
	 * popups and passed to the riddle controller's answerOver.
	 */
	public long answerTestTime;
	/**
	 * What the user entered or picked; appendState joins successive entries with '#', while the
	 * evaluation and free-answer paths replace it outright.
	 */
	public String state;
	/**
	 * Cleared whenever an evaluation value is chosen or typed, and set only through setError.
	 */
	public String errorState;
	public int status;
	/**
	 * Read by getBestAttemptsCount, which charges penalties on the larger of this and attempts; it
	 * is also persisted and copied.
	 */
	public int insideAttempts;
	/**
	 * Set to 1 by launchHelp; once it is 1, launchAndBuyHelp opens the help without asking for
	 * gold again.
	 */
	public int helpAcquired;
	/* preload*/
	public int type;
	public String options;
	public int pointsReward;
	public int maxAttempts;
	public ArrayList<String> correctAnswers;
	public ArrayList<String> choices;
	/* view-related */

	private Dialog pendingDialog = null;

	private void refreshView() {
		
	}
	
	/**
	 * Values of status: it stays UNDONE until a proceed method concludes the answer, and SUCCESS
	 * is only set when proceedRightAnswerToRiddleController runs with markOver true.
	 */
	public static int ANSWER_STATUS_UNDONE			= 0;
	public static int ANSWER_STATUS_SUCCESS			= 1;
	public static int ANSWER_STATUS_FAILURE			= -1;

	/*---------------------------------------------------------------------------------------------------- 
	 * init
	 *----------------------------------------------------------------------------------------------------
	*/
	
	public RiddleAnswerController(RiddleAnswer answer) {
		// The answer is stored before defaults runs, so a new controller starts with zero attempts
		// and points and empty state.
		super();
		this.answer = answer;
		defaults();
	}

	/*---------------------------------------------------------------------------------------------------- 
	 * defaults / reset
	 *----------------------------------------------------------------------------------------------------
	*/
	
	private void defaults() {
		// Full reset of all progress fields, including insideAttempts, helpAcquired and
		// answerTestTime, which resetForReplay keeps as they are.
		points = 0;
		attempts = 0;
		over = 0;
		status = ANSWER_STATUS_UNDONE;
		insideAttempts = 0;
		answerTestTime = 0;
		errorState = "";
		state = "";
		helpAcquired = 0;
	}
	
	/**
	 * Clears the outcome so the answer can be played again, but keeps insideAttempts, helpAcquired
	 * and answerTestTime.
	 */
	public void resetForReplay() {
		this.attempts = 0;
		this.points = 0;
		// This writes to the shared RiddleAnswer, not to the controller: with maxAttempts 0,
		// getRemainingAttempts returns -1, the attempts suffix and title disappear, and
		// doesItRemainAttempts is true on every later failure.
		if(answer.type != 22) {
			this.answer.maxAttempts = 0;
		}
		this.over = 0;
		this.status = ANSWER_STATUS_UNDONE;
		state = "";
		errorState = "";
	}

	public void resetProgress() {
		// Unlike resetForReplay, this goes through defaults and leaves answer.maxAttempts
		// untouched.
		defaults();
	}
	
	
	
	
	
	/*---------------------------------------------------------------------------------------------------- 
	 * anwser as GPS location
	 *----------------------------------------------------------------------------------------------------
	*/

	public ArrayList<Location> getGoalLocations() {
		// Only types 2 and 6 carry goal locations; any other type gets null, so isCorrectLocation
		// must only be reached for those two types.
		if((answer.type != 2) && (answer.type != 6)) return null;

		// By default each correctAnswers entry is "latitude|longitude|radius".
		ArrayList<String> a = answer.correctAnswers;
		// look for new objectives
		try {
			// The entries are joined with '#' and read as a JSON object; when it holds an
			// "objectives" string, that string split on '#' replaces the default list. Example:
			// objectives "48.85|2.35|30#48.86|2.36|50" gives two zones. Any parse failure is
			// printed and the plain correctAnswers are used instead.
			String jsonDatas = getRawCorrectAnswers();
			JSONObject jso = new JSONObject(jsonDatas);
			String objectivesString = jso.getString("objectives");
			a = new ArrayList(Arrays.asList(objectivesString.split("#")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		int n = a.size();

		ArrayList<Location> zones = new ArrayList<Location>();
		for(int i = 0; i<n; i++) {
			String s = a.get(i);
			// Each entry needs at least three fields; the third becomes the Location accuracy,
			// which match treats as the goal radius in metres.
			String[] lineData = s.split("\\|");
			Location l = new Location("");
			l.setLatitude(Double.parseDouble(lineData[0]));
			l.setLongitude(Double.parseDouble(lineData[1]));
			l.setAccuracy(Float.parseFloat(lineData[2]));
			zones.add(l);
		}

		return zones;
	}

	public ArrayList<LocationUnlockZone> getOpenedGoalLocations() {
		// Only type 16 has unlock zones; other types get null. Each entry is
		// "latitude|longitude|radius|riddleId|audio|text".
		if(answer.type!=16) return null;

		ArrayList<String> a = answer.correctAnswers;		
		int n = a.size();

		ArrayList<LocationUnlockZone> zones = new ArrayList<LocationUnlockZone>();
		for(int i = 0; i<n; i++) {
			String s = a.get(i);
			// The limit of -1 keeps trailing empty fields, so "1.0|2.0|20|7||" still yields index
			// 4 and 5 as empty strings instead of failing on a short array.
			String[] lineData = s.split("\\|", -1);
			Location l = new Location("");
			l.setLatitude(Double.parseDouble(lineData[0]));
			l.setLongitude(Double.parseDouble(lineData[1]));
			l.setAccuracy(Float.parseFloat(lineData[2]));

			LocationUnlockZone lu = new LocationUnlockZone();
			lu.location = l;
			lu.riddleId = Integer.parseInt(lineData[3]);
			lu.audio = lineData[4];
			lu.text = lineData[5];

			// if the unlock doesn't provide an already won riddle, it's effective
			CircuitRiddle r = answer.circuitRiddle.circuit.controller.getRiddleWithId(lu.riddleId);
			// A zone is kept only if its target riddle exists in the circuit, is not yet concluded
			// and is not this answer's own riddle, so the list shrinks as riddles are won.
			if(r!=null && !r.controller.isConcluded() &&  (r.ID != answer.circuitRiddle.ID)) zones.add(lu);
		}

		return zones;
		
	}

	/*---------------------------------------------------------------------------------------------------- 
	 * utils
	 *----------------------------------------------------------------------------------------------------
	*/
		
	private boolean isCorrectTextAnswer(String answer) {
		// Both the typed text and each expected answer pass through the same steps (lowercase,
		// trim, Strings.removeAccents) before an exact comparison, so " Paris " matches "paris".
		// With no correct answers the result is false.
		answer = Strings.removeAccents(answer.toLowerCase().trim());
		int n = this.answer.correctAnswers.size();
		for(int i=0; i<n; i++) {
			String ca = this.answer.correctAnswers.get(i);
			ca = Strings.removeAccents(ca.toLowerCase().trim());
			if(ca.equals(answer)) return true;
		}
		return false;
	}
	
	// 1 = matched, -1 = out of range, 0 = undecided
	public static int match(Location goal, Location user) {		
		// Distance in metres. The user is matched when strictly inside the goal radius, and out of
		// range only when farther than the goal radius plus the user's own accuracy; in between
		// the fix's error leaves it undecided. Example with radius 30 and user accuracy 20: 25 m
		// gives 1, 40 m gives 0, 60 m gives -1.
		float diff = goal.distanceTo(user);
		
		if(diff < goal.getAccuracy()) return 1;
		if(diff > goal.getAccuracy() + user.getAccuracy()) return -1;
		return 0;
	}
	
	public int isCorrectLocation(Location userLocation)  {
		// Returns 1 as soon as any goal matches. It returns -1 only when every goal is out of
		// range, which includes an empty goal list, and 0 when at least one goal is undecided and
		// none matched.
		ArrayList<Location> locations = getGoalLocations();
		int n = locations.size();
		boolean isMatched = false;
		boolean isNotInRange = true;
		for(int i=0; i<n; i++) {
			int result = match(locations.get(i), userLocation);
			if(result==1) {
				// directly out
				return 1;
			} else if(result == -1) {
				
			} else  {
				isNotInRange = false;
			}
			
		}
		if(!isMatched && isNotInRange) return -1;
		return 0;
	}
	

	/*---------------------------------------------------------------------------------------------------- 
	 * answers
	 *----------------------------------------------------------------------------------------------------
	*/
	
	private void setPendingDialog(Dialog dialog) {
		// The dismiss listener clears the field only if it still points to this dialog, so a newer
		// dialog stored meanwhile is not lost when the older one closes. Setting it replaces any
		// dismiss listener the dialog already had.
		pendingDialog = dialog;

		dialog.setOnDismissListener(new Dialog.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(pendingDialog == dialog) {
					pendingDialog = null;
				}
			}
		});
	}

	private void answerFreeAnswer() {

		// With choices, the pick replaces state and always counts as right through answerTypeNext;
		// there is no wrong path. Without choices, a text box is used instead.
		int n = answer.choices.size();
		if(n > 0) {
			final CharSequence[] items = new CharSequence[n];
			for(int i=0; i<n; i++) items[i] = answer.choices.get(i);

			setPendingDialog(PopupManager.getInstance().listChoice(PlayingManager.getInstance().engineActivity, getAttemptsTTitle(), items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int item) {
					// Negative item values are ignored so that only a real row selection records
					// an answer.
					if (item >= 0) {
						String selected = "" + items[item];
						state = selected;
						answerTypeNext();
					}

				}
			}, true));

		} else {
			String currentText = null;
			String hintText = null;

			// A first try shows the first correct answer as a hint, while a retry prefills the
			// previous text instead.
			if((state==null) || (state.length()==0)) {
				if(answer.correctAnswers.size() > 0) {
					hintText = answer.correctAnswers.get(0);
				}
			} else {
				currentText = state;
			}

			setPendingDialog(PopupManager.getInstance().textEntry(PlayingManager.getInstance().engineActivity, answer.title + getAttemptsTextSuffix(),  currentText, hintText, Settings.getString("jdp_Submit"), Settings.getString("jdp_Cancel"), new PopupManager.OnTextEntryClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which, String text) {
					// The text is trimmed before it is stored; an empty submission still
					// overwrites state with "" but does not conclude the answer.
					text = text.trim();
					dialog.cancel();
					state = text;
					if(text.length()>0) {
						answerTypeNext();					
					}
				}
			}, null, 200));
		}
	}
		
	private void answerWithTextEntry() {
		// Every submission is appended to state before it is judged, so wrong tries are recorded
		// too. The result goes to rightAnswer with a popup or to wrongAnswer with the retry popup.
		setPendingDialog(PopupManager.getInstance().textEntry(PlayingManager.getInstance().engineActivity, answer.title + getAttemptsTextSuffix(),  "", null, Settings.getString("jdp_Submit"), Settings.getString("jdp_Cancel"), new PopupManager.OnTextEntryClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, String text) {
				dialog.cancel();
				appendState(text);
				if(isCorrectTextAnswer(text)) {
					rightAnswer(true, false, -1);
				} else {
					wrongAnswer(true, -1);
				}
			}
		}, null, -1));
	}

	public void dismissUI() {
		// Closes the last dialog opened by this controller, if it is still showing; its listener
		// then clears the field.
		if(pendingDialog != null) {
			pendingDialog.dismiss();
		}
	}

	protected void answerTypeChainAnswers() {
		// Passing null asks the riddle controller to start the chain rather than continue after a
		// finished answer.
		answer.circuitRiddle.controller.playChainedAnswersOrTerminateChainAnswersAnswer(null);
	}

	public void answerQCMItem(int i) {		
		// Out-of-range indexes are ignored. The choice index is passed as overrideIndex, so for
		// types 3 and 25 a wrong pick shows the description segment at that position, e.g. choice
		// 2 shows segment 2.
		int n = answer.choices.size();
		if((i < 0) || (i >= n)) return;
		
		String state = answer.choices.get(i);
		
		appendState(state);
		if(isCorrectTextAnswer(state)) {
			rightAnswer(true, false, i);
		} else {
			wrongAnswer(true, i);
		}		
	}
	
	public void answerStandaloneEmbeddedQCM(int i, Activity activity) {
		// Same judging as answerQCMItem, but the popups use the given activity, and a wrong pick
		// uses POPUP_RETRY_NOTIFY_ANSWER, which fires retry or cancel intents instead of reopening
		// the question here.
		int n = answer.choices.size();
		if((i < 0) || (i >= n)) return;
		
		String state = answer.choices.get(i);
		
		appendState(state);
		if(isCorrectTextAnswer(state)) {
			rightAnswer(activity, true, false, i, true);
		} else {
			wrongAnswer(activity, WrongUserInterfaceType.POPUP_RETRY_NOTIFY_ANSWER, i, null);
		}
	}

	/*----------------------------------------------------*
	 *
	 * eval
	 *
	 *----------------------------------------------------*
	 */

	public boolean isEvalCompulsory() {
		// Read from the options string through DataOptionsManager.
		return getDataOptionsManager().isFormCompulsory();
	}

	/**
	 * A compulsory field is valid only once it holds a value; optional fields are always valid.
	 */
	public boolean isEvalValid() {
		if(isEvalCompulsory()) {
			return state.trim().length() > 0;
		} else {
			return true;
		}
	}

	private void evalChoice(String s) {
		// Evaluation answers replace state and never conclude the answer themselves; conclusion
		// comes from the validation answer (type 20).
		state = s;
		errorState = "";
		refreshView();
	}

	private void setError(String error) {
		errorState = error;
	}


	private void answerTypeEvalNote() {
		// The second correct answer holds the scale size; "5" offers the items "1" to "5", and the
		// chosen number is stored as text.
		int n = Integer.parseInt(answer.correctAnswers.get(1));
		final CharSequence[] items = new CharSequence[n];
		for(int i=0; i<n; i++) items[i] = "" + (i+1);

		setPendingDialog(PopupManager.getInstance().listChoice(PlayingManager.getInstance().engineActivity, getAttemptsTTitle(), items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				String selected = "" + items[item];
				evalChoice(selected);

			}
		}, true));
	}

	private void answerTypeEvalRadio() {

		int n = answer.choices.size();
		final CharSequence[] items = new CharSequence[n];
		for(int i=0; i<n; i++) items[i] = answer.choices.get(i);

		setPendingDialog(PopupManager.getInstance().listChoice(PlayingManager.getInstance().engineActivity, getAttemptsTTitle(), items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				String selected = "" + items[item];
				evalChoice(selected);

			}
		}, true));
	}

	private void answerTypeEvalFreeText() {
		// Unlike answerFreeAnswer, the hint comes from the second correct answer, and the
		// submitted text is stored without trimming.
		String currentText = null;
		String hintText = null;

		if((state==null) || (state.length()==0)) {
			if(answer.correctAnswers.size() > 1) {
				hintText = answer.correctAnswers.get(1);
			}
		} else {
			currentText = state;
		}

		setPendingDialog(PopupManager.getInstance().textEntry(PlayingManager.getInstance().engineActivity, answer.title + getAttemptsTextSuffix(), currentText, hintText, Settings.getString("jdp_Submit"), Settings.getString("jdp_Cancel"), new PopupManager.OnTextEntryClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, String text) {
				dialog.cancel();
				state = text;
				errorState = "";
				refreshView();
			}
		}, null, 200));
	}
	
	private void answerTypeEvalValidation()  {
		// Checks every answer of the riddle, this one included, for a missing compulsory value.
		ArrayList<String> warningTitles = new ArrayList<String>();
		for(RiddleAnswer ra : answer.circuitRiddle.answers) {
			if(!ra.controller.isEvalValid()) warningTitles.add(ra.title);
		}
		if(warningTitles.size() > 0) {
			// Titles are quoted and comma-joined, e.g. "\"Name\", \"Age\"", then put into the
			// jdp_FormCompulsoryError text; while any remain, the form is not concluded.
			String sw = "";
			for(String s : warningTitles) {
				if(sw.length() > 0) sw += ", ";
				sw += "\"" + s + "\"";
			}
			String message = String.format(Settings.getString("jdp_FormCompulsoryError"), sw);
			PopupManager.getInstance().info(PlayingManager.getInstance().engineActivity, null, message, null);
		} else {
			// All answers are valid, so this one is concluded as right, which lets the riddle move
			// on.
			answerTypeNext();
		}
		
	}
	



	private void answerWithItemList() {
		// A non-empty embedded QCM style sends the question to EmbeddedQcmAnswerActivity;
		// otherwise a list dialog is shown and each pick goes through answerQCMItem.
		String qcmStyle = Settings.getInstance().getHtmlEmbeddedQcmStyle();
		if(qcmStyle.length() > 0) {
			EmbeddedQcmAnswerActivity.launch(answer);
			return;
		}
		
		int n = answer.choices.size();
		final CharSequence[] items = new CharSequence[n];
		for(int i=0; i<n; i++) items[i] = answer.choices.get(i);
		setPendingDialog(PopupManager.getInstance().listChoice(PlayingManager.getInstance().engineActivity, getAttemptsTTitle(), items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				answerQCMItem(item);

			}
		}, true));
	}


	private void answerTypeNext() {
		// Concludes as right, with a popup, but skips the popup when no custom message exists.
		rightAnswer(true, true, -1);
	}
	
	protected void wrongAnswerRetry() {
		// Reopens the same question for a retry, except for type 25, where the retry only closes
		// the popup.
		if(answer.type != 25) {
			answerButtonClicked();
		}
	}

	public void autoLaunchAnswer() {
		// A riddle that is already concluded is reset first, so the launch behaves like a fresh
		// play; the riddle is then recorded as the circuit's last auto-launched one.
		if(answer.circuitRiddle.controller.isConcluded()) {
			answer.circuitRiddle.controller.resetForReplay();
		}
		answerButtonClicked();
		answer.circuitRiddle.circuit.controller.lastRiddleAutoLaunch = answer.circuitRiddle;
	}

	public void answerButtonClicked() {

		// Replaying a riddle that was solved before this session resets progress only when retries
		// are allowed; type 27 resets the whole riddle, and other types only reset this answer.
		if(answer.circuitRiddle.controller.wasAlreadySolvedWhenStarted) {
			if(answer.circuitRiddle.possibleRetry == 1) {
				if(answer.type == 27) {
					answer.circuitRiddle.controller.resetForReplay();
				} else {
					resetForReplay(); 
				}				
			}
		}

		// Types that have no case here, such as 4 and 10, do nothing when the button is pressed.
		switch(answer.type) {

		case 1: {
			answerWithTextEntry();			
		} break;

		case 2: {
			AnswerLocationActivity.launch(answer);
		} break;

		case 3:
		case 25: {
			answerWithItemList();
		} break;

		case 5: {
			answerTypeNext();
		} break;

		case 6: {
			AnswerLocationCompassActivity.launch(answer);
		} break;

		case 7: {			
			answer.circuitRiddle.controller.tipDialog();
		} break;

		case 8: {
			WebAnswerActivity.launch(answer);
		} break;

		case 9: {
			ClickableImageAnswerActivity.launch(answer);
		} break;
		
		case 11: {
			PuzzleAnswerActivity.launch(answer);
		} break;

		case 12: {
			// The first press concludes type 12 as right at once; later presses only show the
			// right-answer message again without scoring.
			if(over > 0) {
				advancedBravoWrongPopupMsg(PlayingManager.getInstance().engineActivity, getRightAnswerMessage(-1), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(dialog!=null) dialog.cancel();
					}
				});
			} else {
				rightAnswer(true, true, -1);
			}
		} break;

		case 13: 
		case 17: {
			// arWarning returns true when it showed a popup whose button starts AR, and false when
			// AR must start now, so exactly one launch happens either way.
			boolean showWarning = arWarning(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					launchAR();
				}
			});
			if(!showWarning) launchAR();
		} break;
		
		case 14: {
			DynPuzzleAnswerActivity.launch(answer, true);
		} break;
		
		case 15: {
			answerUserParam();
		} break;

		case 16: {
			AnswerLocationUnlockActivity.launch(answer);
		} break;

		case 18: {
			answerTypeEvalNote();
		} break;
		
		case 19: {
			answerTypeEvalFreeText();
		} break;

		case 20: {
			answerTypeEvalValidation();
		} break;

		case 21: {
			answerTypeEvalRadio();
		} break;
		
		case 22: {
			// The first correct answer describes the image. A panorama goes to calibration and
			// returns; a simple image opens its activity; anything else opens nothing.
			String h = answer.correctAnswers.get(0);
			ClickableImageController cc = new ClickableImageController(h, "", new CircuitFileManager(Settings.getInstance().getCircuitBaseDirectory(answer.circuitRiddle.circuit)));
			if(cc.isPanorama()) {
				JSONObject panoramaData =  (JSONObject)cc.getBackground();
				String p = panoramaData.toString();
				PanoramaCalibrageActivity.playPanoramaCalibrage(p, answer);
				return;
			} else if(cc.isSimpleImage()) {
				ClickableSimpleImageAnswerActivity.launch(answer);
			}
		} break;
		
		case 23: 
			MemoryAnswerActivity.launch(answer);
			break;
			
		case 24:
			ColouringAnswerActivity.launch(answer);
			break;

		case 26: {
			answerFreeAnswer();
		} break;

		case 27: {
			answerTypeChainAnswers();
		} break;
			
		case 28:
			ScratchGameAnswerActivity.launch(answer);
			break;
		
		case 29:
			DotLinkingGameAnswerActivity.launch(answer);
			break;
			
		case 30: {						
			boolean showWarning = arWarning(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SimpleAr3dAnswerActvity.launch(answer);
				}
			});
			if(!showWarning) SimpleAr3dAnswerActvity.launch(answer);
		} break;

		}


	}
	
	protected boolean arWarning(DialogInterface.OnClickListener onClickListener) {
		// When warnings are turned off in the parameters, no popup is shown.
		boolean useDialogWarnings = ParamsManager.getInstance().AR_GAME_POPUP_WARNING();
		
		if (!useDialogWarnings) {
			return false;
		}
		
		boolean arCamWarningForEveryTime = ParamsManager.getInstance().AR_GAME_POPUP_WARNING_EVERYTIME();
		Integer warningFlag = Settings.getInstance().sharedPreferencesReadInt("AR_GAME_POPUP_WARNING", "AR_GAME_POPUP_WARNING", 0);
		// The EVERYTIME parameter ignores the stored flag, so the warning is shown on each launch;
		// otherwise a stored 1 means it was already shown.
		Integer alreadyHasWarningFlag = arCamWarningForEveryTime ? 0 : warningFlag;	
		boolean alreadyHasWarning = alreadyHasWarningFlag == 1;
		
		if (!alreadyHasWarning) {
			PopupManager.getInstance().info(PlayingManager.getInstance().engineActivity, Settings.getString(R.string.jdp_Warning), Settings.getString("jdp_ar_warning_message"), null, onClickListener);
			// The flag is written right after the popup is shown, before the user taps it, so the
			// next launch skips the warning unless EVERYTIME is set.
			Settings.getInstance().sharedPreferencesWriteInt(1, "AR_GAME_POPUP_WARNING", "AR_GAME_POPUP_WARNING");
			return true;
		}
		
		return false;
	}
	
	protected void launchAROriginal() {
		Intent intent = new Intent(PlayingManager.getInstance().engineActivity, VideoPlaybackOriginal.class);
		PlayingManager.getInstance().engineActivity.startActivity(intent);
	}
	
	public void launchAR() {
		// The marker counts as external unless the first correct answer is non-empty and ends in
		// ".xml"; "target.xml" gives false, while "" or an empty list gives true.
		boolean isExternalMarker = true;
		if(answer.correctAnswers.size()==0) isExternalMarker = true;
		else {
			isExternalMarker = !((answer.correctAnswers.get(0).length() > 0) && (answer.correctAnswers.get(0).endsWith(".xml")));
		}

		VideoPlayback.launch(answer, true, isExternalMarker);
	}

	public Point2D getWithoutARTargetSize() {
		// Defaults to the device size; a first correct answer of the form "w|h" overrides it, so
		// "640|480" gives (640, 480), and a single field keeps the device size.
		Point2D pt = new Point2D(MeasureUtils.getDeviceWidth(), MeasureUtils.getDeviceHeight());
		if(answer.correctAnswers.size() > 0) {
			String[] t = answer.correctAnswers.get(0).split("\\|");
			if(t.length > 1) {
				pt = new Point2D(Float.parseFloat(t[0]), Float.parseFloat(t[1]));
			}
		}
		return pt;
	}

	public boolean webResult(String result) {
		// Only the exact strings "OK" and "KO" are judged, returning true; anything else,
		// including null, returns false and records nothing.
		if(result==null) return false;
		if(result.equals("OK")) {
			rightAnswer(true, false, -1);
			return true;
		} else if(result.equals("KO")) {
			wrongAnswer(true, -1);
			return true;
		} else return false;
	}

	public UserParameter getUserParameter() {
		// Parameters are looked up in the circuit by the key held in the first correct answer, so
		// answers that share a key share one UserParameter; a missing one is created and
		// registered.
		UserParameter userParam = answer.circuitRiddle.circuit.controller.getUserParameter(answer.correctAnswers.get(0));
		if(userParam==null)	{
			userParam = new UserParameter(answer);
			answer.circuitRiddle.circuit.controller.parameters.add(userParam);
		} else {
			// reassign params
			userParam.updateWithAnswer(answer);
		}
		
		return userParam;
	}
	
	/**
	 * The PNG goes under "circuit<ID>"/files/<value2> in the app's file stream path. A write error
	 * is printed and leaves the parameter not captured and the answer unscored. It is scored only
	 * while the answer is opened.
	 */
	public void userParamImage(Bitmap bitmap) {
		UserParameter userParam = getUserParameter();
		
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The bitmap is compressed in memory first, so nothing is written if compression throws.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

		String dbName = "circuit" + answer.circuitRiddle.circuit.ID;
		File base = PlayingManager.getInstance().engineActivity.getFileStreamPath(dbName);			
		File file = new File(base, "files/" + userParam.value2);

		File parentFile = file.getParentFile();
		// Parent folders are created because value2 may hold a sub-path under "files/".
		if( !parentFile.exists()) {
			parentFile.mkdirs();
		}

		try (FileOutputStream fo = new FileOutputStream(file)) {
			fo.write(bytes.toByteArray());

			fo.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		userParam.captured();
		
		// Capture is scored silently, without a popup, and only while the answer is still open.
		if(isOpened()) {
			rightAnswer(false, false, -1);
		}
	}



	protected void answerUserParam() {

		// Text parameters use a dialog prefilled with the current entry; a submission stores the
		// value, appends it to state and concludes silently if the answer is open. Image
		// parameters open the camera overlay after recording this answer as PlayingManager's
		// currentAnswer. Any other kind does nothing.
		final UserParameter userParam = getUserParameter();
		if(userParam.isText()) {
			setPendingDialog(PopupManager.getInstance().textEntry(PlayingManager.getInstance().engineActivity, userParam.param0, userParam.getEntryText(), null, Settings.getString("jdp_Submit"), Settings.getString("jdp_Cancel"), new PopupManager.OnTextEntryClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which, String text) {
					dialog.cancel();
					userParam.value = text;
					appendState(userParam.value);
					if(isOpened()) {
						rightAnswer(false, false, -1);
					}
				}				
			}, null, -1));

		} else if(userParam.isImage()) {
			PlayingManager.getInstance().currentAnswer = answer;
			OverlayCameraObjectActivity.launch(PlayingManager.getInstance().engineActivity, userParam.param0, null, "", true, true, true, false);
		}
	}
	
	
	public void tipBought(BagObject object) {
		// Only type 7 concludes on a purchase, without a popup; the bought object itself is not
		// examined.
		if(answer.type == 7) {
			rightAnswer(false, false, -1);
		}
	}
	
	/*---------------------------------------------------------------------------------------------------- 
	 * respond to answers
	 *----------------------------------------------------------------------------------------------------
	*/
	
	public String getDescriptionFromIndex(int index) {
		// Java's split drops trailing empty strings, so "Intro#Bravo##" has two segments: index 1
		// gives "Bravo", while index 2 or 5 gives null from the length check. Blank segments also
		// give null.
		String[] descs = getDescriptionArray();
		if(index >= descs.length) return null;
		String original = descs[index];
		if(original.trim().equals("")) return null;
		return original;
	}
	

	private String[] getDescriptionArray() {
		return answer.description.split("#");
	}
	
	
	
	/**
	 * The description is '#'-separated. Types 8 to 11 and the games whose segment 0 is their
	 * picture (14, 24, 28, 29) use segment 1, and others use the override index when >= 0, else 0.
	 * Blank or missing segments give null.
	 */
	public String getRightAnswerCustomMessage(int overrideIndex) {
		int index = 0; 
		if(	(answer.type == 8) || 
				(answer.type == 9)|| 
				(answer.type == 10)|| 
				(answer.type == 11)|| 
				(answer.type == 14)|| 
				(answer.type == 24)|| 
				(answer.type == 28)|| 
				(answer.type == 29)) index = 1;
		else if(overrideIndex >= 0) index = overrideIndex;
		return getDescriptionFromIndex(index);
	}
	
	public String getRightAnswerMessage(int overrideIndex) {
		// Falls back to the jdp_Bravo string when no custom message exists.
		String msg = getRightAnswerCustomMessage(overrideIndex);
		if(msg == null) {
			msg = Settings.getString("jdp_Bravo");
		}
		return msg;
	}

	/**
	 * For types 3 and 25 the choice index picks the segment; types 8 to 11, 14, 24, 28 and 29 use
	 * segment 2, and the rest use segment 1. Example: "intro#Well done#Try again" gives "Try again"
	 * for types 8 to 11.
	 */
	public String getWrongAnswerMessage(int overrideIndex) {
		int index = 1;

		if( (answer.type == 3) || 
				(answer.type == 25)) index = overrideIndex;

		else if(	(answer.type == 8) || 
				(answer.type == 9)|| 
				(answer.type == 10)|| 
				(answer.type == 11)|| 
				(answer.type == 14)|| 
				(answer.type == 24)|| 
				(answer.type == 28)|| 
				(answer.type == 29)) index = 2;

		String msg = getDescriptionFromIndex(index);
		
		// With no usable segment, types 2 and 6 get the jdp_GpsNo text and all other types get
		// jdp_WrongAnswer.
		if(msg == null) {
			if( (answer.type == 2) || 
					(answer.type == 6)) {
				msg = Settings.getString("jdp_GpsNo");
			} else {
				msg = Settings.getString("jdp_WrongAnswer");
			}
		}
		return msg;
	}
	
	protected boolean isAdvancedBravoWrongPopupMsg(String message) {
		// Delegates to PopupBravoManager, whose answer decides whether a message gets its special
		// popup instead of a plain dialog.
		return PopupBravoManager.getInstance().isAdvancedBravoWrongPopupMsg(message);				
	}
		
	protected void advancedBravoWrongPopupMsg(Activity activity, String message, DialogInterface.OnClickListener onClickListener) {
		// The popup is given the circuit's base directory and the jdp_OK label, and the returned
		// dialog becomes the pending one.
		setPendingDialog(PopupBravoManager.getInstance().advancedBravoWrongPopupMsg(activity, Settings.getInstance().getCircuitBaseDirectory(answer.circuitRiddle.circuit), message, Settings.getString("jdp_OK"), onClickListener));					
	}

	public void rightAnswer(boolean showPopup, boolean authorizeGenericClickableToSkip, int overrideIndex) {			
		// Shortcut that uses the engine activity and marks the answer over.
		rightAnswer(null, showPopup, authorizeGenericClickableToSkip, overrideIndex, true);
	}

	public boolean hasAnAdvancedBravoPopup() {
		// Tests the default right message, ignoring any override index.
		return isAdvancedBravoWrongPopupMsg(getRightAnswerMessage(-1));
	}
	
	// all right-answer processes pass through this function
	public void rightAnswer(final Activity context, boolean showPopup, boolean authorizeGenericClickableToSkip, int overrideIndex, final boolean overActive) {			
		// A null context falls back to the engine activity. answerTestTime is stamped even on an
		// answer that is already over, although the proceed step then ignores the call.
		final Activity finalContext = context != null ? context : PlayingManager.getInstance().engineActivity;
		
		answerTestTime = (new Date()).getTime();
		if(showPopup) {
			// respond event to answer
			String msg = getRightAnswerCustomMessage(overrideIndex);
			
			// The "[SKIP]" marker concludes the answer without a popup.
			if((msg != null) && msg.equals("[SKIP]")) {
				proceedRightAnswerToRiddleController(finalContext, overActive);
				return;
			} else if((authorizeGenericClickableToSkip) && (msg == null)) {
				proceedRightAnswerToRiddleController(finalContext, overActive);
				return;
			} else {
				msg = getRightAnswerMessage(overrideIndex);

				// The answer is concluded only when the user taps OK, so closing the popup another
				// way leaves it open.
				advancedBravoWrongPopupMsg(finalContext, msg, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(dialog!=null) dialog.cancel();
						proceedRightAnswerToRiddleController(finalContext, overActive);						
					}
				});
			}
		} else {
			// Without a popup the answer is concluded at once; overActive becomes markOver.
			proceedRightAnswerToRiddleController(finalContext, overActive);
		}
	}
	
	public void wrongAnswer(boolean showSimpleMessageWithRetryButton, int overrideIndex) {
		// Shortcut with no preset message, so the attempt is counted.
		wrongAnswer(showSimpleMessageWithRetryButton, overrideIndex, null);
	}
	
	public void wrongAnswer(boolean showSimpleMessageWithRetryButton, int overrideIndex, String msg) {
		// True maps to the retry popup; false concludes silently if no attempts remain.
		wrongAnswer(null, showSimpleMessageWithRetryButton ? WrongUserInterfaceType.POPUP_RETRY : WrongUserInterfaceType.NONE, overrideIndex, msg);
	}
	
	
	/**
	 * NONE concludes without UI; POPUP_RETRY's retry reopens the question; POPUP_INFO only shows
	 * the message while attempts remain; POPUP_RETRY_NOTIFY_ANSWER fires retry or cancel intents.
	 */
	public enum WrongUserInterfaceType {
		NONE, POPUP_RETRY, POPUP_INFO, POPUP_RETRY_NOTIFY_ANSWER
		
	};
	
	protected boolean shouldDisplayHelpMenuRemember() {
		// No reminder when the answer has its own help object, or once the circuit has shown it,
		// unless test mode is on; otherwise the riddle controller decides.
		if(getAnswerHelpObject() != null) return false;
		if(answer.circuitRiddle.circuit.controller.helMenuReminderShown && !Settings.getInstance().testMode) return false;
		return answer.circuitRiddle.controller.shouldDisplayHelpMenuRemember();
	}


	public void wrongAnswer(Activity activity, final WrongUserInterfaceType showUIType, int overrideIndex, String msg) {
		// A null activity falls back to the engine activity.
		final Activity context;
		if(activity != null) {
			context = activity;
		} else {
			context = PlayingManager.getInstance().engineActivity;
		}
		
		// A caller-supplied message is display-only: the attempt is not counted and no time is
		// stamped, e.g. wrongAnswer(false, -1, "Too far") neither changes attempts nor concludes
		// while attempts remain.
		if(msg == null) {
			attempts++;
			answerTestTime = (new Date()).getTime();
		}
		
		if(msg == null) {
			msg = getWrongAnswerMessage(overrideIndex);
		}
		
		// NONE or "[SKIP]" go straight to the wrong-answer step, which concludes only when no
		// attempts remain and otherwise leaves the answer open.
		if((showUIType == WrongUserInterfaceType.NONE) || (msg.equals("[SKIP]"))) {
			proceedWrongAnswerToRiddleController(context);
		} else {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("");
			
			if(doesItRemainAttempts()) {
				// The help reminder is added exactly on the third failed attempt, and only for the
				// plain retry popup with a message that has no special popup.
				if((attempts == 3) && 
						shouldDisplayHelpMenuRemember() && 
						(showUIType == WrongUserInterfaceType.POPUP_RETRY) &&
						!isAdvancedBravoWrongPopupMsg(msg)) {
					answer.circuitRiddle.circuit.controller.helMenuReminderShown = true;
					msg += "\n" + Settings.getString("jdp_RememberHelpMenu");
				}
				
				// With the special popup, OK either retries or fires the confirm intent; a plain
				// message gets an AlertDialog whose Retry label carries the attempts-left suffix.
				if((showUIType == WrongUserInterfaceType.POPUP_RETRY) || (showUIType == WrongUserInterfaceType.POPUP_RETRY_NOTIFY_ANSWER)) {
					if(isAdvancedBravoWrongPopupMsg(msg)) {
						advancedBravoWrongPopupMsg(context, msg, new DialogInterface.OnClickListener() {
	
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								if(dialog!=null) dialog.cancel();
								if(showUIType == WrongUserInterfaceType.POPUP_RETRY) {
									wrongAnswerRetry();
								} else {
									ActivityReceiver.fireEvent("com.oblavan.base.ANSWER_RETRY_CONFIRM_INTENT", answer.ID);	
								}
							}
							
						});
						
						return;
					} else {
						builder.setPositiveButton(Settings.getString("jdp_Retry") + getAttemptsTextSuffix(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(dialog!=null) dialog.cancel();
								if(showUIType == WrongUserInterfaceType.POPUP_RETRY) {
									wrongAnswerRetry();
								} else {
									ActivityReceiver.fireEvent("com.oblavan.base.ANSWER_RETRY_CONFIRM_INTENT", answer.ID);
								}
							}
						});										
					}
				} else {
					// POPUP_INFO just shows the message; the answer stays open and nothing else
					// runs.
					advancedBravoWrongPopupMsg(context, msg, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(dialog!=null) dialog.cancel();
						}
					});
					return;
				}
				
				// Cancel leaves the answer open; only the notify variant tells listeners through
				// the cancel intent.
				builder.setNegativeButton(Settings.getString("jdp_Cancel"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(dialog!=null) dialog.cancel();
						if(showUIType == WrongUserInterfaceType.POPUP_RETRY_NOTIFY_ANSWER) {
							ActivityReceiver.fireEvent("com.oblavan.base.ANSWER_RETRY_CANCEL_INTENT", answer.ID);
						}
					}
				});
				builder.setMessage(msg);

				setPendingDialog(builder.show());
			} else {
				// no more attemps
				// warn and go out
				if(shouldDisplayHelpMenuRemember() && !isAdvancedBravoWrongPopupMsg(msg)) {
					answer.circuitRiddle.circuit.controller.helMenuReminderShown = true;
					msg += "\n" + Settings.getString("jdp_RememberHelpMenu");
				}
				
				
				advancedBravoWrongPopupMsg(context, msg, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(dialog!=null) dialog.cancel();
						proceedWrongAnswerToRiddleController(context);						
					}
				});
			}
		}
	}
	
	

	private void proceedRightAnswerToRiddleController(Context context) {
		// Marks the answer over by default.
		proceedRightAnswerToRiddleController(context, true);
	}
	
	protected int getBestAttemptsCount() {
		// The penalty uses the larger of the two counters, e.g. attempts 2 and insideAttempts 4
		// gives 4.
		int biggerCount = attempts;
		if(insideAttempts > biggerCount) biggerCount = insideAttempts;
		return biggerCount;
	}

	private void proceedRightAnswerToRiddleController(Context context, boolean markOver) {
		// An answer that is already over is never scored twice.
		if(over > 0) return;

		points = answer.pointsReward;
		
		// A cost of 0, the default, skips the penalty. Example: reward 100, cost 15 and best count
		// 4 give 40.
		if(get_FAIL_POINTS_REWARD_COST() != 0) {
			int bestAttemptsCount = getBestAttemptsCount();
			points -= bestAttemptsCount * get_FAIL_POINTS_REWARD_COST();
		}
		
		// Floors apply in turn, WIN_MIN then MIN; both default to Integer.MIN_VALUE, so without
		// options negative points can remain. With WIN_MIN 50, the 40 above becomes 50.
		if(points < get_WIN_MIN_POINTS_REWARD() ) points = get_WIN_MIN_POINTS_REWARD();
		if(points < get_MIN_POINTS_REWARD() ) points = get_MIN_POINTS_REWARD();

		// With markOver false the answer stays open and status unchanged, so a later call scores
		// again.
		if(markOver) {
			over = 1;
			status = ANSWER_STATUS_SUCCESS;
		}
		
		// A first-time solve reports points, time and a type-20 flag to answerOver. On a replay no
		// points are reported; the history jumps to the next riddle unless the type is 10, the AR
		// challenge check returns true, or another chained answer is pending.
		if(answer.circuitRiddle.controller.wasAlreadySolvedWhenStarted == false) {			
			answer.circuitRiddle.controller.answerOver(context, points, answerTestTime, answer.type == 20);
		} else {
			boolean mustJump = (answer.type != 10);
			if(mustJump) {
				if(answer.circuitRiddle.controller.checkGoBackToChallengeAR() == true) {
					mustJump = false;
				}
				
				if((answer.circuitRiddle.controller.getChainAnswer()!=null) &&
						(answer.circuitRiddle.controller.getChainAnswer().ID != answer.ID)) {
					mustJump = false;
				}
			}
			if(mustJump) {				
				answer.circuitRiddle.circuit.controller.jumpHistoryNext(answer.circuitRiddle);
			}
		}
		
		// The chained answer is scheduled with a delay before the intent fires, so listeners see
		// ANSWER_OVER_INTENT before the next answer opens.
		chainAnswerIfNecessary();
		
		ActivityReceiver.fireEvent("com.oblavan.base.ANSWER_OVER_INTENT", answer.ID);
	}
	
	private boolean proceedWrongAnswerToRiddleController(Context context) {
		// Returns true when attempts remain and nothing is recorded, and false when the answer was
		// already over or is concluded now.
		if(over > 0) return false;
		
		if(!doesItRemainAttempts()) {
			// no more attempts
			over = 1;
			status = ANSWER_STATUS_FAILURE;			
			
			// A failure keeps whatever points the answer had, raised only to MIN_POINTS_REWARD;
			// WIN_MIN does not apply.
			if(points < get_MIN_POINTS_REWARD() ) points = get_MIN_POINTS_REWARD();
			answerTestTime = (new Date()).getTime();
			
			if(answer.circuitRiddle.controller.wasAlreadySolvedWhenStarted == false) {
				answer.circuitRiddle.controller.answerOver(context, points, answerTestTime, false);
			} else {
				// On a replay, failure jumps forward unless the type is 10 or the AR challenge
				// check returns true.
				if((answer.type != 10)) {
					if(answer.circuitRiddle.controller.checkGoBackToChallengeAR() == false) {
						answer.circuitRiddle.circuit.controller.jumpHistoryNext(answer.circuitRiddle);
					}
				}
			}

			// Here the intent fires before chaining, the reverse of the right-answer order.
			ActivityReceiver.fireEvent("com.oblavan.base.ANSWER_OVER_INTENT", answer.ID);

			chainAnswerIfNecessary();

			return false;
		}
		return true;
	}

	
	protected void chainAnswerIfNecessary() {
		// Only a chain answer other than this one triggers the next step. The Handler is created
		// inside runOnUiThread, so it posts to the main thread, and the 200 ms delay lets the
		// closing UI finish first.
		RiddleAnswer currentAnswer = answer.circuitRiddle.controller.getChainAnswer();
		if(currentAnswer != null) {
			if(answer!=currentAnswer) {
				Activity activity = PlayingManager.getInstance().engineActivity;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new Handler().postDelayed(new Runnable() {									
							@Override
							public void run() {
								answer.circuitRiddle.controller.playChainedAnswersOrTerminateChainAnswersAnswer(answer);
							}
						}, 200);
					}
				});
			}			
		}

	}

	public int getRemainingAttempts() {
		// -1 means unlimited (maxAttempts 0 or below); otherwise attempts left, e.g. max 3 with 1
		// attempt gives 2.
		if(answer.maxAttempts <= 0) return -1;
		return answer.maxAttempts - attempts;
	}

	public boolean doesItRemainAttempts() {
		// Replays of a riddle already solved at start never run out of attempts, except type 22;
		// otherwise max 3 allows retries at attempts 0 to 2 and none at 3.
		if(answer.circuitRiddle.controller.wasAlreadySolvedWhenStarted) {
			if(answer.type != 22) return true;
		}
		return (attempts < answer.maxAttempts) || (answer.maxAttempts<=0);
	}

	public boolean doesItRemainAttemptsAfterFailure() {
		// Simulates one more failure and restores the counter; with max 3 and 2 attempts this
		// answers false, since a failure now would be the last.
		attempts++;
		boolean r = doesItRemainAttempts();
		attempts--;
		return r;
	}

	public String getAttemptsTextSuffix() {

		// Unlimited answers get no suffix. Max 3 with 1 attempt gives " (…)" built from 2 and
		// jdp_FormMany; 1 left uses FormOne, and 0 or fewer uses FormZero.
		if(answer.maxAttempts <= 0) return "";
		else {
			int attemptsLeft = answer.maxAttempts - attempts;
			String form = null;
			if(attemptsLeft<=0) { 
				form = Settings.getString("jdp_FormZero"); 
			}
			else if(attemptsLeft==1) { 
				form = Settings.getString("jdp_FormOne"); 
			}
			else form = Settings.getString("jdp_FormMany");
			return " (" + String.format(Settings.getString("jdp_RemainingAttempts"), attemptsLeft, form) + ")";
		}
	}
	
	public String getAttemptsTTitle() {
		// Same text as the suffix without parentheses; null when unlimited, so list dialogs then
		// show no title.
		if(answer.maxAttempts <= 0) {
			return null;
		} else {
			int attemptsLeft = answer.maxAttempts - attempts;
			String form = null;
			if(attemptsLeft<=0) { 
				form = Settings.getString("jdp_FormZero"); 
			}
			else if(attemptsLeft==1) { 
				form = Settings.getString("jdp_FormOne"); 
			}
			else form = Settings.getString("jdp_FormMany");
			return String.format(Settings.getString("jdp_RemainingAttempts"), attemptsLeft, form);
			
		}
	}
	
	
	public boolean isOver() {
		return over > 0;
	}

	public boolean isOpened() {
		// Type 12 is never treated as open, so silent scoring after parameter capture skips it.
		if(isOver()) {
			return false;
		} else if(answer.type == 12) {
			return false;
		} else return doesItRemainAttempts();
		
	}
	
	public String getRawCorrectAnswers() {
		// getGoalLocations, getModelUri, getModelFallbackUri and getBackgroundImagePath parse this
		// joined string as JSON.
		return Strings.join(answer.correctAnswers, "#");
	}
	
	public ArrayList<RiddleAnswer> getZones() {
		// Only type 9 has zones, which come from the riddle controller; other types get null.
		if(answer.type != 9) return null;
		return answer.circuitRiddle.controller.getZones(answer);
	}

	/**
	 * Cache filled on the first call; it stays null for non-type-10 answers, and after a parse
	 * error it keeps the rectangles parsed so far without retrying.
	 */
	private ArrayList<RectF> zoneRects = null;
	
	public ArrayList<RectF> getZoneRects() {
		if(zoneRects == null) {
			if(answer.type == 10) {
				zoneRects = new ArrayList<RectF>();
				try {
					// {"tlx":"1592","tly":"1588","brx":"1625","bry":"1623","radio":"1202"}
					String s = answer.correctAnswers.get(0);
					// The first correct answer is a JSON array of objects with string coordinates.
					JSONArray feeds = new JSONArray(s);
				
					for(int i=0; i<feeds.length(); i++) {
						JSONObject rectJson = feeds.getJSONObject(i);
						String tlx = rectJson.getString("tlx");
						String tly = rectJson.getString("tly");
						String brx = rectJson.getString("brx");
						String bry = rectJson.getString("bry");
						PointF tl = new PointF(Float.valueOf(tlx), Float.valueOf(tly));
						PointF br = new PointF(Float.valueOf(brx), Float.valueOf(bry));
						// Corners are swapped when reversed so the rectangle is normalised, e.g.
						// tlx 1625 and brx 1592 give left 1592 and right 1625.
						if(tl.x > br.x) { float t = tl.x; tl.x = br.x; br.x = t; }
						if(tl.y > br.y) { float t = tl.y; tl.y = br.y; br.y = t; }
						RectF rect = new RectF(tl.x, tl.y, br.x, br.y);
						zoneRects.add(rect);
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return zoneRects;
	}
	
	
	public boolean zoneRectsHit(Point2D testPoint) {
		// RectF.contains counts the left and top edges but not the right and bottom, and an empty
		// rectangle contains nothing.
		for(RectF rect : getZoneRects()) {
			if(rect.contains((float)testPoint.x, (float)testPoint.y)) return true;
		}
		return false;
	}

	public Uri getModelUri() {
	    // Only type 30 has a model: "model"."main_src" resolved under the files directory; any
	    // parse or lookup error gives null.
	    if(answer.type == 30) {
	    	try {
	    		String s = new JSONObject(getRawCorrectAnswers()).getJSONObject("model").getString("main_src");

	    		return Uri.fromFile(PlayingManager.getInstance().getFilesDirectory(s));
	    	} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	    return null;
	}

	public Uri getModelFallbackUri() {
	    // Same as the model path but reads "fallback_img_src" at the top level.
	    if(answer.type == 30) {
	    	try {
				String s = new JSONObject(getRawCorrectAnswers()).getString("fallback_img_src");
				return Uri.fromFile(PlayingManager.getInstance().getFilesDirectory(s));
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	    return null;
	}
	
	public String getBackgroundImagePath() {

		// Only type 2 has a background; an empty "bg_img_src" or a parse error gives null.
		if(answer.type == 2) {
			try {
				String s = new JSONObject(getRawCorrectAnswers()).getString("bg_img_src");
				return s.length() > 0 ? PlayingManager.getInstance().getFilesDirectory(s).getPath() : null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}

	@Override
	protected DataOptionsManager getDataOptionsManager() {
		// Built once from answer.options, so later changes to the options string are not seen by
		// this manager.
		if(optionsManager == null) {
			optionsManager = new DataOptionsManager(answer.options);
		}
		return optionsManager;
	}


	protected int get_FAIL_STOPS_CHAIN() {
		// Options default when missing: 0 for costs and chain, Integer.MIN_VALUE for the two
		// floors so they have no effect.
		return getOptionInt("FAIL_STOPS_CHAIN", 0);
	}
	
	protected int get_FAIL_POINTS_REWARD_COST() {
		return getOptionInt("FAIL_POINTS_REWARD_COST", 0);
	}
	
	protected int get_MIN_POINTS_REWARD() {
		return getOptionInt("MIN_POINTS_REWARD", Integer.MIN_VALUE);
	}

	protected int get_WIN_MIN_POINTS_REWARD() {
		return getOptionInt("WIN_MIN_POINTS_REWARD", Integer.MIN_VALUE);
	}

	protected int get_HELP_COST_PO() {
		return getOptionInt("HELP_COST_PO", 0);
	}
	
	protected String get_HELP_TITLE() {
		return getOptionString("HELP_TITLE", null);
	}

	private int getOptionInt(String what, int defaultValue) {
		
		// Empty options skip the lookup; a missing or non-integer value such as "abc" gives the
		// default.
		String vs = null;
		if(answer.options.length() != 0) {
			vs = getFirstOptionsVariable(what);		
		}
		
		if(vs == null) return defaultValue;
		else {
			try {
				return Integer.parseInt(vs);
			} catch (Exception e) {
				return defaultValue;
			}
		}
	}
	
	private String getOptionString(String what, String defaultValue) {
		// Same lookup as getOptionInt without parsing; the value is returned as stored.
		String vs = null;
		if(answer.options.length() != 0) {
			vs = getFirstOptionsVariable(what);		
		}
		
		if(vs == null) return defaultValue;
		else {
			return vs;
		}
	}
	
	
	public boolean canDisplayHelpButon() {
		// The button needs a help object that has a tutorial object.
		return getAnswerHelpTutoObject() != null;
	}
	
	/**
	 * The help object is pushed on the screen's flipper, else shown on its own screen.
	 */
	public void launchHelp(Activity activity) {
		// The help counts as acquired before the tutorial is checked, so later calls won't charge
		// again.
		helpAcquired = 1;
		
		BagObject tuto = getAnswerHelpTutoObject();
		if(tuto != null) {
			Misc.pushObject(tuto.ID, true, activity);
		}
	}
	
	public void buyAndlaunchHelp(Activity activity) {
		// Deducts the cost without checking the balance; launchAndBuyHelp performs that check
		// before offering the purchase.
		answer.circuitRiddle.circuit.controller.addGold(- get_HELP_COST_PO());
		
		launchHelp(activity);
	}
	
	public void launchAndBuyHelp(final Activity activity) {

		// Without help nothing happens. Paid help not yet acquired checks gold first: cost 10 with
		// 8 gold shows the jdp_TipNeedGold info, enough gold asks for confirmation, and OK buys
		// and opens it. Free or acquired help opens directly.
		if(canDisplayHelpButon()) {
			if((get_HELP_COST_PO() > 0) && (helpAcquired == 0)) {
				if(answer.circuitRiddle.circuit.controller.gold.value < get_HELP_COST_PO()) {
					PopupManager.getInstance().info(activity, Settings.getString("jdp_Oops"), String.format(Settings.getString("jdp_TipNeedGold"), answer.circuitRiddle.circuit.controller.getGoldCustomText(2)), null);
				} else {

					String msg = String.format(Settings.getString("jdp_TipBuyConfirm"), get_HELP_TITLE(), get_HELP_COST_PO(), answer.circuitRiddle.circuit.controller.getGoldCustomText(get_HELP_COST_PO()));
					DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							buyAndlaunchHelp(activity);
						}

					};
					PopupManager.getInstance().confirm(activity, msg, null, null, null, ok);
				}
			} else {
				launchHelp(activity);
			}
		}

	}
	
	/*---------------------------------------------------------------------------------------------------- 
	 * Externalizable
	 *----------------------------------------------------------------------------------------------------
	 */

	private void readObject(java.io.ObjectInputStream stream)
			throws NotActiveException, IOException, ClassNotFoundException {
		// Defaults are set before the default read, so fields missing from the stream keep reset
		// values.
		defaults();
		stream.defaultReadObject();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// The version comes first and fields follow in a fixed order that readExternal reads back
		// the same way. Null strings become "" because writeUTF cannot take null, and this also
		// changes the fields.
		out.writeInt(4); // version
		out.writeInt(over);
		out.writeInt(attempts);
		out.writeInt(points);
		out.writeLong(answerTestTime);
		if(state == null) state = "";
		out.writeUTF(state);
		if(errorState == null) errorState = "";
		out.writeUTF(errorState);
		out.writeInt(status);
		out.writeInt(insideAttempts);
		out.writeInt(helpAcquired);
				
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Version 0 holds only the first four values; 1 adds state, 2 errorState, 3 status and
		// insideAttempts, 4 helpAcquired. A new field needs a higher version here and in
		// writeExternal, read under a new check.
		int v = in.readInt();
		
		over = in.readInt(); 
		attempts = in.readInt(); 
		points = in.readInt(); 
		answerTestTime = in.readLong(); 
		
		state = "";
		if(v>=1) {
			state = in.readUTF();
		}
		
		errorState = "";
		if(v>=2) {
			errorState = in.readUTF();
		}

		// Streams older than version 3 leave status, insideAttempts and helpAcquired at their
		// current values.
		if(v>=3) {
			status = in.readInt();
			insideAttempts = in.readInt();
		}
				
		if(v>=4) {
			helpAcquired = in.readInt();
		}
	}
	
	
	/*---------------------------------------------------------------------------------------------------- 
	 * help button
	 *----------------------------------------------------------------------------------------------------
	*/
	
	public BagObject getAnswerHelpObject() {
		// Looked up in the circuit by this answer's ID; null when none is set.
		return answer.circuitRiddle.circuit.controller.getAnswerHelpObject(answer.ID);
	}

	public BagObject getAnswerHelpTutoObject() {
		BagObject helpObject = getAnswerHelpObject();
		// The tutorial comes from the help object's own controller; no help object gives null.
		if(helpObject != null) return helpObject.controller.getAnswerHelpTutoObject();
		else return null;
	}

	
	/*---------------------------------------------------------------------------------------------------- 
	 * community reporting
	 *----------------------------------------------------------------------------------------------------
	 */

	
	public String getAnswerDetailsForReport() {
		// Only the text, choice and evaluation types report what the user entered; every other
		// type reports "".
		if( (answer.type == 18) ||
				(answer.type == 21) ||
				(answer.type == 19) ||
				(answer.type == 1) ||
				(answer.type == 3) ||
				(answer.type == 25) ||
				(answer.type == 26)){
			if((state==null) || (state.length()==0)) return "";
			else return state;
		} 
		return "";
	}
	
	
	
	public void appendState(String str) {
		// cannot use # as it is the separator
		str = str.replaceAll("#", " ");
		
		if(!state.equals("")) state += "#";
		state += str;
		
	}
	

	/*---------------------------------------------------------------------------------------------------- 
	 * snapshot / compare
	 *----------------------------------------------------------------------------------------------------
	 */
	

	public String compare(RiddleAnswer panswer) {
		// Null means the same ID and type; otherwise a readable message naming the first
		// difference.
		if(answer.ID != panswer.ID) return "Answer, different ID (" + answer.ID + "<>" + panswer.ID + ")"; 
		if(answer.type != panswer.type) return "Answer #" + panswer.ID + ", different type (" + answer.type + "<>" + panswer.type + ")";
		
		return null;
	}
	
	public void copyState(RiddleAnswer panswer) {
		RiddleAnswerController pc = panswer.controller;		
		
		// over is copied even when the answers differ; the remaining fields are copied only when
		// compare finds a match.
		over				= pc.over;

		if(compare(panswer) == null) {
			attempts			= pc.attempts;
			points				= pc.points;
			answerTestTime		= pc.answerTestTime;
			state				= pc.state;
			errorState			= pc.errorState;
			status				= pc.status;
			insideAttempts		= pc.insideAttempts;
			helpAcquired		= pc.helpAcquired;
		}
	}
}
