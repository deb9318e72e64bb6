/*
 * Static helpers for an Android game app: they build share and email intents, route links tapped
 * in a WebView, open bag objects, parse bracketed variables and RSS dates, save or share bitmaps,
 * colour tabs and measure display density. Most link and bag helpers go through the PlayingManager
 * singleton, so they expect a circuit to be loaded in playedCircuit and, for bag display, an
 * engineActivity. Link routing in shouldOverrideUrlLoading calls pushObject and showObjectInBag,
 * and pushObject picks its display target through getFlipperFragemnt. Two static fields cache
 * values across calls: the RSS date formatter and the density ratio, each created on first use.
 */
package com.oblavan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.MailTo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.oblavan.base.AppManager;
import com.oblavan.base.EngineActivity;
import com.oblavan.base.EngineFlipperFragment;
import com.oblavan.base.FlipperActivity;
import com.oblavan.base.FlipperFragment;
import com.oblavan.base.JDPActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.PortalActivity;
import com.oblavan.base.Settings;
import com.oblavan.base.components.WebViewActivity;
import com.oblavan.base.components.imagezoom.OfflineMapGallery;
import com.oblavan.base.components.objects.GenericBagObjectAcitivity;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.gamelogic.CircuitActions;
import com.oblavan.base.lifework.JDPLifeworkManager;
import com.oblavan.base.lifework.LifeworkLoginView;
import com.oblavan.base.network.CircuitDownloader;
import com.oblavan.def.R;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.townplayers.Furet3JoinView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Misc {

	/**
	 * Each of address, subject, body and cc is added only when it is non-null and non-empty, so a
	 * mailto link with no subject sends no EXTRA_SUBJECT at all; address and cc go in as
	 * one-element arrays because the email extras take String arrays.
	 */
	public static Intent newEmailIntent(Context context, String address,
			String subject, String body, String cc) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (address != null && address.length() > 0)
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
		if (body != null && body.length() > 0)
			intent.putExtra(Intent.EXTRA_TEXT, body);
		if (subject != null && subject.length() > 0)
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		if (cc != null && cc.length() > 0)
			intent.putExtra(Intent.EXTRA_CC, new String[] { cc });
		intent.setType("message/rfc822");
		return intent;
	}

	/**
	 * Unlike newEmailIntent, the body is always put, even when null; only the subject is optional.
	 */
	public static Intent newSendIntent(Context context, String subject,
			String body) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		if (subject != null)
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		return intent;
	}

	/**
	 * Shows an element from the bag and select bag tab
	 * 
	 * @param idObject
	 */
	public static void showObjectInBag(int idObject) {

		// Both this lookup and the calls below dereference playedCircuit and engineActivity, so a
		// circuit must be playing when this runs; an unknown id gives null and does nothing.
		BagObject obj = PlayingManager.getInstance().playedCircuit.controller
				.getObjectWithId(idObject);

		if (obj != null) {
			// If flipper/bag not already selected, select it
			if (!PlayingManager.getInstance().engineActivity
					.isBagTabAlreadySelected()) {
				PlayingManager.getInstance().engineActivity
						.selectBag(true);
				// When the bag tab was not showing, the object is opened from the bag root after
				// switching tabs; when it already was, it is shown on top of the current bag
				// content.
				PlayingManager.getInstance().engineActivity.getBagFragment()
						.showObjectFromRoot(obj, false);
			} else {
				PlayingManager.getInstance().engineActivity.getBagFragment()
						.showObject(obj, true);
			}

		}
	}

	/**
	 * Pushes an element from the bag
	 * 
	 * @param idObject
	 *            ID
	 */
	public static void pushObject(int idObject, Context context) {
		pushObject(idObject, false, context);
	}

	/**
	 * Returns the fragment objects should be pushed onto: the currently shown flipper of an
	 * EngineActivity, or the engine flipper of a JDPActivity, and null for any other context or
	 * when the JDPActivity has none.
	 */
	public static FlipperFragment getFlipperFragemnt(Context context) {
		if (context instanceof EngineActivity) {
			return ((EngineActivity) context).getCurrentlyShownFlipperFragment();
		} else if (context instanceof JDPActivity) {
			JDPActivity activity = (JDPActivity) context;
			if (activity.getEngineFlipperFragment() != null)
				return activity.getEngineFlipperFragment();
		}

		return null;
	}

	/**
	 * fromXmlControllers only changes which lookup finds the object by id; the parent lookup below
	 * always uses getObjectWithId.
	 */
	public static void pushObject(int idObject, boolean fromXmlControllers, Context context) {

		BagObject obj;
		if (!fromXmlControllers) {
			obj = PlayingManager.getInstance().playedCircuit.controller.getObjectWithId(idObject);
		} else {
			obj = PlayingManager.getInstance().playedCircuit.controller.getXmlObjectWithId(idObject);
		}

		// If the parent is an object of type 13, push the parent instead
		if (obj != null && (obj.parentID > 0) && obj.parentID != Integer.MAX_VALUE) {
			// Integer.MAX_VALUE is excluded as a parent id above; when the redirect happens,
			// idObject is replaced too, so the activity fallback launches the parent.
			BagObject parentMenu = PlayingManager.getInstance().playedCircuit.controller.getObjectWithId(obj.parentID);
			if (parentMenu != null && parentMenu.type == 13) {
				idObject = obj.parentID;
				obj = parentMenu;
			}
		}

		if (obj != null) {
			// Three display targets, tried in order: a flipper fragment of the context, the
			// context itself when it is a FlipperActivity, otherwise a separate
			// GenericBagObjectAcitivity started with the id; a null view from the controller means
			// it launched an activity itself and nothing is pushed.
			FlipperFragment flipperFragment = getFlipperFragemnt(context);
			if (flipperFragment != null) {
				View v = obj.controller.launchActivityOrGetViewToPush(context);
				if (v != null) {
					flipperFragment.push(v, true);
				}
			} else {
				if (context instanceof FlipperActivity) {
					View v = obj.controller.launchActivityOrGetViewToPush(context,
							true, true);
					if (v != null) {
						((FlipperActivity) context).push(v, true);
					}
				} else {
					GenericBagObjectAcitivity.launchBagObject(idObject);
				}
			}

		}

	}

	/**
	 * Handles mailto:, tel:, http, exthttp, furet:// and app scheme links.
	 * 
	 * @param context
	 * @param url
	 * @return always true
	 */
	public static boolean shouldOverrideUrlLoading(Activity context,
			final WebView view, String url) {
		// Prefixes are tested in order, so "exthttp" is never caught by the "http" test, and
		// "http" also covers "https".
		if (url.startsWith("mailto:")) {
			MailTo mt = MailTo.parse(url);
			Intent i = Misc.newEmailIntent(context, mt.getTo(), mt.getSubject(),
					mt.getBody(), mt.getCc());
			context.startActivity(i);
			return true;
		} else if (url.startsWith("tel:")) {
			// The dialer is opened with the number; the page is then reloaded.
			context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
			view.reload();
			return true;
		} else if (url.startsWith("http")) {
			WebViewActivity.showUrl(url);
			return true;
		} else if (url.startsWith("exthttp")) {
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url.substring(3)));
			context.startActivity(intent);
			return true;
		} else if (url.startsWith("furet")) {

			String command = url.substring("furet://".length());

			String[] commandParts = command.split("/");

			if (commandParts[0].equals("bag")) {
				if (commandParts.length >= 3 && commandParts[1].equals("object")) {
					try {
						int idobj = Integer.parseInt(commandParts[2]);
						BagObject obj = PlayingManager.getInstance().playedCircuit.controller.getObjectWithId(idobj);
						if (obj != null) {
							// Objects of type 5 are pushed as views; every other type is revealed
							// in the bag. A non-numeric id is caught below.
							if (obj.type == 5) {
								pushObject(idobj, context);
							} else {
								showObjectInBag(idobj);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (commandParts[0].equals("push")) {
				if (commandParts.length >= 3) {
					if (commandParts[1].equals("object")) {
						try {
							// A bad id here is swallowed without a log.
							pushObject(Integer.parseInt(commandParts[2]), context);
						} catch (Exception e) {
						}
					} else if (commandParts[1].equals("img")) {
						FlipperFragment fragment = getFlipperFragemnt(context);
						if (fragment != null) {
							ArrayList<OfflineMapGallery.OfflineMapGalleryImageDefinition> list = new ArrayList<OfflineMapGallery.OfflineMapGalleryImageDefinition>();
							list.add(new OfflineMapGallery.OfflineMapGalleryImageDefinition(url.substring(17), false, false));
							fragment.push(new OfflineMapGallery(context,
									list, null, 0, 0), true);
						}
					}
				}

			} else if (commandParts[0].equals("circuit")) {
				if (commandParts.length >= 2) {
					// "join" may auto-launch a downloaded circuit and otherwise shows the join
					// view; "joinconnected" asks for login when the user is not connected and
					// otherwise runs the circuit's default action. Both need a JDPActivity with an
					// engine flipper fragment.
					if (commandParts[1].equals("join")|| commandParts[1].equals("joinconnected")) {
						if (context instanceof JDPActivity) {
							JDPActivity jdpa = (JDPActivity) context;
							EngineFlipperFragment engineFlipperFragment = jdpa
									.getEngineFlipperFragment();
							if (engineFlipperFragment != null) {
								String idCirc = (commandParts.length >= 3) ? commandParts[2]: "";
								boolean doneAutoLaunch = false;
								if (idCirc.length() > 0) {
									if (commandParts[1].equals("join")) {
										// The id "welcomapp" launches whichever downloaded F3
										// session Settings returns; if none is found, the join
										// view opens instead.
										if (idCirc.equals("welcomapp")) {
											CircuitShort circuitToAutoLaunch = Settings
													.getInstance()
													.anyF3SessionDownloaded();

											if (circuitToAutoLaunch != null) {
												JDPEventLogger
														.getInstance()
														.addEvent(
																"Auto launch game from furet://circuit/join/"
																		+ idCirc
																		+ " : "
																		+ circuitToAutoLaunch.ID);
												PlayingManager.getInstance().launchGame(
														circuitToAutoLaunch.ID,
														-1,
														null,
														false,
														false);
												doneAutoLaunch = true;
											}
										} else if (PlayingManager.getInstance().playedCircuit != null
												&& PlayingManager
														.getInstance().playedCircuit.controller.circuitJoinIds
														.containsKey(idCirc)) {
											// Other ids are looked up in the played circuit's
											// circuitJoinIds map, and the mapped circuit is
											// launched only if it is owned and downloaded.
											int idCircuitToAutolaunch = PlayingManager
													.getInstance().playedCircuit.controller.circuitJoinIds
													.get(idCirc);

											if (Settings
													.getInstance()
													.isCircuitOwnedAndDownloaded(
															idCircuitToAutolaunch)) {
												JDPEventLogger
														.getInstance()
														.addEvent(
																"Auto launch game from furet://circuit/join/"
																		+ idCirc
																		+ " : "
																		+ idCircuitToAutolaunch);
												PlayingManager.getInstance().launchGame(
														idCircuitToAutolaunch,
														-1,
														null,
														false,
														false);

												doneAutoLaunch = true;
											}
										}
									} else if (!JDPLifeworkManager.getInstance().isConnected()) {
										// Not connected: show the login view first
										engineFlipperFragment.push(new LifeworkLoginView(context,
												Integer.parseInt(idCirc)), true);
										// Login takes the place of the default action, so the
										// fallback below is skipped; idCirc must be numeric here
										// or parseInt throws.
										doneAutoLaunch = true;
									}
								}
								// Reached when nothing auto-launched: plain join opens the join
								// view with the typed id, and joinconnected with an id runs the
								// circuit's default action, including when the user is already
								// connected.
								if (!doneAutoLaunch) {
									if (commandParts[1].equals("join")) {
										engineFlipperFragment
												.push(new Furet3JoinView(
																context,
																null,
																false,
																null,
																true,
																-1,
																-1,
																-1,
																idCirc),
														true);
									} else if (idCirc.length() > 0) {
										// Only the ID is set on the placeholder circuit before its
										// default action runs.
										CircuitShort circuit = new CircuitShort();
										circuit.ID = Integer.parseInt(idCirc);
										new CircuitActions(circuit, -1, -1).defaultAction();
									}
								}
							} else {
								Log.e("FURET", "Link '" + url
										+ "' getEngineFlipperFragment returns null");
							}
						} else {
							Log.e("FURET", "Link '" + url
									+ "' must be called on EngineActivity ("
									+ context + ")");
						}

					} else if (commandParts[1].equals("download")) {
						if (commandParts.length >= 3) {

							if (context instanceof CircuitDownloader.ResultCircuit) {
								// The fourth segment is an optional target session, URL-decoded so
								// encoded characters such as %20 come back as spaces.
								int idc = Integer.parseInt(commandParts[2]);

								String targetSession = null;
								if (commandParts.length >= 4) {
									targetSession = URLDecoder
											.decode(commandParts[3]);
								}

								PlayingManager.getInstance().launchGameFromGame(idc, targetSession, false,
										(CircuitDownloader.ResultCircuit) context);
							} else {
								Log.e("FURET",
										"Link furet://circuit/download/... must be called on an activity implementing ResultCircuit ("
												+ context + ")");
							}

						}
					}
				}

			} else {
				// "riddle/list" opens the riddles menu; "skip" skips the dialog of the last played
				// riddle, and only when a circuit is being played.
				if (commandParts[0].equals("riddle")) {
					if (commandParts.length >= 2) {
						if (commandParts[1].equals("list")) {
							PlayingManager.getInstance().engineActivity
									.showRiddlesMenu();
						}
					}
				} else if (commandParts[0].equals("skip")) {
					if (PlayingManager.getInstance().playedCircuit != null) {
						PlayingManager
								.getInstance().playedCircuit.controller.lastPlayedRiddle.controller
								.skipDialog();
					}
				}
			}
			return true;

		} else {
			// An empty urlScheme turns off app-scheme handling; when it matches, PortalActivity is
			// started, and the web view is left as it is.
			if (!AppManager.getInstance().urlScheme.equals("")) {
				// Matches by prefix, and the full URL is passed to PortalActivity as its data.
				if (url.startsWith(AppManager.getInstance().urlScheme)) {
					Intent appIntent = new Intent().setClass(context,
							PortalActivity.class);
					appIntent.setData(Uri.parse(url));
					context.startActivity(appIntent);
					return true;
				}
			}
		}
		// Links that match no scheme above are loaded into the same web view.
		view.loadUrl(url);
		return true;

	}

	/**
	 * Collects every "[key=value]" tag; keys allow letters, digits, underscore and hyphen, and
	 * values may be empty. Repeated keys keep all values in order: "[a=1] x [a=2][b=]" gives
	 * a=["1","2"], b=[""]. Text with no tags gives an empty map.
	 */
	public static HashMap<String, ArrayList<String>> getVariables(String text) {
		HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
		Pattern p = Pattern
				.compile("\\[([a-zA-Z0-9_-]+)=([^\\]]*)]");
		Matcher m = p.matcher(text);
		while (m.find()) {
			String key = m.group(1);
			String value = m.group(2);
			if (!map.containsKey(key))
				map.put(key, new ArrayList<String>());
			map.get(key).add(value);
		}
		return map;
	}

	/**
	 * Created on first call to dateFromEnglishRssFeed and reused after; the English locale makes
	 * day and month names parse whatever the device language.
	 */
	protected static SimpleDateFormat dfIn;

	/**
	 * Expects RSS-style dates such as day name, day, month abbreviation, year, time and a numeric
	 * or named zone; unparsable input is logged and yields null.
	 */
	public static Date dateFromEnglishRssFeed(String date) {
		if (dfIn == null) {
			dfIn = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z",
					new Locale("en"));
		}

		try {
			return dfIn.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * The bitmap goes to the cache file written by saveBitmapToFile, and the read-permission flag
	 * lets the receiving app open the content URI; a null or empty fileName leaves the subject
	 * unset.
	 */
	public static void sharePicutre(Context context, Bitmap bitmap,String fileName) {
        File imagePath = saveBitmapToFile(context, bitmap);
        if (imagePath != null) {
            Uri uri = FileProvider.getUriForFile(context, "com.example.myapp.fileprovider", imagePath);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            if (fileName!=null) {
            	if (fileName.length()>0) {
                	shareIntent.putExtra(Intent.EXTRA_SUBJECT, fileName);
            	}
            }
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
        }
    }

	public static File saveBitmapToFile(Context context, Bitmap bitmap) {
        File cacheDir = new File(context.getCacheDir(), "shared_images");
        cacheDir.mkdirs();
        // The file name is fixed, so each call overwrites the previous shared image.
        File imagePath = new File(cacheDir, "shared_image.jpg");
        try (FileOutputStream fos = new FileOutputStream(imagePath)) {
            // JPEG at quality 100; the path is returned only after compress has run, and an
            // IOException gives null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            return imagePath;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
	/**
	 * Returns a two-element array {exception, uri}: {null, uri} on success, {exception or null,
	 * null} on failure. showSuccessErrorMessage must be non-null since it is unboxed.
	 */
	public static Object[] savePictureToLibrary(Context context, final Bitmap bitmap, String fileName, Boolean showSuccessErrorMessage) {
		Exception e = null;
		Uri imageUri = null;

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, fileName+" / "+Settings.getString("jdp_app_name"));
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH places the image under the shared Pictures folder through MediaStore
        // instead of a file path.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

        ContentResolver contentResolver = context.getContentResolver();
         imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // If insert returns null or the stream cannot be opened, e stays null and the error dialog
        // below shows the message without detail.
        if (imageUri != null) {
            try (OutputStream outputStream = contentResolver.openOutputStream(imageUri)) {
                if (outputStream != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        			if (showSuccessErrorMessage ) {
            	    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
      				    builder.setTitle(Settings.getString("jdp_Success"));
        				builder.setMessage(Settings.getString("jdp_PictureSaved"));
        				builder.setPositiveButton(Settings.getString("jdp_OK"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });	
        				builder.show();      				
        			}
        			// Returning here skips the failure dialog, so only one dialog is shown either
        			// way.
        			return new Object[] { null, imageUri };
                }

            } catch (IOException f) {
                f.printStackTrace();
                e=f;
            }
        }
		if (showSuccessErrorMessage ) {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		    builder.setTitle(Settings.getString("jdp_Oops"));
			builder.setMessage(Settings.getString("jdp_PictureNotSaved")+(e != null?" : "+e.getLocalizedMessage():""));
			builder.setPositiveButton(Settings.getString("jdp_OK"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });	
			builder.show();      		
		}
    	return new Object[] { e, null };

		
		
	}


	/**
	 * NFD splits accented letters into a base letter and combining marks, which the regex then
	 * removes: "Crème" becomes "Creme".
	 */
	public static String removeDiacriticalMarks(String string) {
	    return Normalizer.normalize(string, Normalizer.Form.NFD)
	            .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	    }
	
	/**
	 * Same as removeDiacriticalMarks plus lowercasing with the default locale, so "Élan" and
	 * "elan" compare equal.
	 */
	public static String stringforSearch(String string) {
	    return Normalizer.normalize(string, Normalizer.Form.NFD)
	            .replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();
	    }

	/**
	 * Hard-coded colours are used unless the matching string resource exists (a resource id of 0
	 * means absent); each colour string must parse with Color.parseColor or it throws.
	 */
	public static void setTabColor(TabHost tabs) {

		String bg_color_not_sel = "#AAAAAA"; // gray
		String bg_color_sel = "#AAAAFF";
		int id = Settings.getStringId("jdp_tab_item_bg_color");
		if (id != 0) {
			bg_color_not_sel = Settings.getString(id);
		}
		id = Settings.getStringId("jdp_tab_item_bg_selected_color");
		if (id != 0) {
			bg_color_sel = Settings.getString(id);
		}

		String text_color = "#FFFFFF";
		String text_selected_color = "#FFFFFF";

		id = Settings.getStringId("jdp_tab_item_txt_color");
		if (id != 0) {
			text_color = Settings.getString(id);
		}

		id = Settings.getStringId("jdp_tab_item_txt_selected_color");
		if (id != 0) {
			text_selected_color = Settings.getString(id);
		}

		// Each tab indicator is expected to be a ViewGroup whose child at index 1 is a TextView;
		// all tabs are first painted as unselected.
		int nbTabs = tabs.getTabWidget().getChildCount();
		for (int i = 0; i < nbTabs; i++) {
			tabs.getTabWidget().getChildAt(i)
					.setBackgroundColor(Color.parseColor(bg_color_not_sel));
			TextView tv = (TextView) ((ViewGroup) tabs.getTabWidget()
					.getChildAt(i)).getChildAt(1);
			tv.setTextColor(Color.parseColor(text_color));
		}

		// The selected colours are applied only when there are at least two tabs, so a single tab
		// keeps the unselected look.
		if (nbTabs > 1) {
			tabs.getTabWidget().getChildAt(tabs.getCurrentTab())
					.setBackgroundColor(Color.parseColor(bg_color_sel));
			TextView tv = (TextView) ((ViewGroup) tabs.getCurrentTabView())
					.getChildAt(1);
			tv.setTextColor(Color.parseColor(text_selected_color));
		}
	}

	/**
	 * The view must already be laid out with non-zero width and height for createBitmap; views
	 * without a background are drawn over white.
	 */
	public static Bitmap getBitmapFromView(View view) {
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null)
			bgDrawable.draw(canvas);
		else
			canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		return returnedBitmap;
	}

	/**
	 * Walks down the ContextWrapper chain until an Activity is found; returns null if the chain
	 * ends without one.
	 */
	public static Activity getActivity(View v) {
		Context ctx = v.getContext();
		while (ctx instanceof ContextWrapper) {
			if (ctx instanceof Activity) {
				return (Activity) ctx;
			}
			ctx = ((ContextWrapper) ctx).getBaseContext();
		}
		if (ctx instanceof Activity)
			return (Activity) ctx;
		return null;
	}

    
	
	/**
	 * -1 marks "not computed yet"; once set, the ratio is reused for the life of the process.
	 */
	protected static float _densityBitmapDisplayRatio = -1; 
			
	/**
	 * Ratio of the density of the bucket jdp_empty was loaded from to the value
	 * MeasureUtils.densityDpi() returns. Example: a 320 dpi resource with 480 from densityDpi
	 * gives 320 / 480 ≈ 0.667.
	 */
	public static float getDensityBitmapDisplayRatio(Resources r) {
		if (_densityBitmapDisplayRatio == -1 ) {
			float densityDpi = MeasureUtils.densityDpi();
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inScaled = false; // keeps the density of the resource's folder
			// With inScaled false the decoder does not rescale, so getDensity reports the source
			// folder's density rather than the screen's.
			Bitmap b = BitmapFactory.decodeResource(r,R.drawable.jdp_empty, o); 
	    	float  d = b.getDensity();
	    	_densityBitmapDisplayRatio = d / densityDpi;
		}
    	return _densityBitmapDisplayRatio;
	}

	/**
	 * Rounded to a whole percent: the 0.667 example gives 67.
	 */
	public static int getDensityBitmapDisplayRatioPercent(Resources r) {
    	return  Math.round(getDensityBitmapDisplayRatio(r) * 100f);
	}

	
	
}
