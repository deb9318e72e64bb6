/*
 * A zoomable, pannable image view: one- and two-finger touches edit a private Matrix, which
 * setImageMatrix clamps to the view bounds before it is applied and reported to the delegate. A
 * touch-down snapshots the matrix into savedMatrix and each move rebuilds the matrix from that
 * snapshot, so offsets and scale ratios are always measured from the gesture start. Zoom stays
 * within minScale and maxScale, which setMinScale derives from the bitmap and display sizes. Taps
 * go through a Timer so that a second tap within DOUBLETAP_DELAY resets the zoom instead of firing
 * a click. A bitmap handed over before layout is kept until onSizeChanged supplies a real size.
 */
package com.oblavan.base.components.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.oblavan.base.PlayingManager;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.Point2D;

import java.util.Timer;
import java.util.TimerTask;

public class TouchImageView extends AppCompatImageView {

    private static final String TAG = "TouchImageView";
    /** duration (in milliseconds) maximum between two tap to consider a double tap event */
    public static final long DOUBLETAP_DELAY = 250;

    Context context;
    /**
     * Working matrix returned by the overridden getMatrix; every gesture edits it and then passes
     * it to setImageMatrix.
     */
    private Matrix matrix = new Matrix();
    /**
     * Snapshot of the matrix at the start of a drag or pinch; moves rebuild from it rather than
     * adding up increments.
     */
    Matrix savedMatrix = new Matrix();
    /**
     * When non-null, each setImage applies this matrix instead of fitting the image, and nothing
     * in this class clears it.
     */
    Matrix restoreMatrix = null;
    public boolean scrollEnabled = true;
    public boolean zoomEnabled = true;

    // We can be in one of these 3 states
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Current gesture state; only DRAG and ZOOM make ACTION_MOVE do anything.
     */
    int mode = NONE;

    // Remember some things for zooming
    PointF start = new PointF();
    PointF mid = new PointF();
    /**
     * Finger spacing when the pinch began; the zoom factor is the current spacing divided by this.
     */
    float oldDist = 1f;
    public PointF lastClickPos = new PointF();

    PointF previousClick = null;          // position del dernier clic
    long previousClickTime;               // temps du dernier clic
    /**
     * Scratch buffer for Matrix.getValues, reused across moves so no new array is allocated.
     */
    float[] tmpMatrixValues = new float[9];

    protected boolean touchActives = true;

    Timer performClickTimer = null;
    /**
     * Set when a pinch actually changes the scale; reported once to the delegate and then cleared
     * in setImageMatrix.
     */
    boolean _zoomChanged = false;

    float displayWidth = 0.0f;
    float displayHeight = 0.0f;
    float minScale = 1.0f;
    float maxScale = 4.0f;
    public boolean aspectFill = false; // false : aspect fit style. Set to true to fill the space, and crop parts of the image to fit inside
    /**
     * Receives the larger of the two display/bitmap ratios, while minScale gets the smaller.
     */
    float aspectFitScale = 1.0f; // scale factor in aspect fit mode

    /**
     * Bitmap set before the view had a size; onSizeChanged installs it and then drops the
     * reference.
     */
    Bitmap bmWaitLayout;

    public TouchImageViewDelegate delegate;

    public TouchImageView(Context context, Matrix restoreMatrix) {
        super(context);
        this.context = context;

        this.restoreMatrix = restoreMatrix;

        // getMatrix is overridden, so this edits the private field and not the view's transform;
        // MATRIX scale type makes ImageView draw with the image matrix.
        getMatrix().setTranslate(1f, 1f);
        setImageMatrix(getMatrix());
        setScaleType(ImageView.ScaleType.MATRIX);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false when disabled lets the touch pass on to other handlers.
                if (!touchActives) return false;

                WrapMotionEvent wrappedEvent = WrapMotionEvent.wrap(event);
                boolean touchUpdated = false;

                // Handle touch events here...
                switch (wrappedEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        savedMatrix.set(getMatrix());
                        start.set(wrappedEvent.getX(), wrappedEvent.getY());
                        mode = DRAG;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        oldDist = spacing(wrappedEvent);
                        // A second finger closer than 10 px to the first does not start a pinch,
                        // which also keeps the later division by oldDist away from zero.
                        if (oldDist > 10f) {
                            savedMatrix.set(getMatrix());
                            midPoint(mid, wrappedEvent);
                            mode = ZOOM;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        lastClickPos.x = wrappedEvent.getX();
                        lastClickPos.y = wrappedEvent.getY();

                        // Si la touch n'a presque pas bougé, je considère qu'il y a un clic
                        int spanX = (int) Math.abs(wrappedEvent.getX() - start.x);
                        int spanY = (int) Math.abs(wrappedEvent.getY() - start.y);
                        int limit = MeasureUtils.dipToPixel(10);
                        // A tap needs less than 10 dp of travel on each axis and must not have
                        // turned into a pinch, since a pinch sets mode to ZOOM.
                        if (spanX < limit && spanY < limit && mode == DRAG) {
                            performClick(wrappedEvent.getX(), wrappedEvent.getY());

                            if (delegate != null) {
                                delegate.click(event);
                            }
                        }

                        if (delegate != null) {
                            delegate.touchMoveOver();
                        }
                        // Lifting the last finger also resets mode to NONE, with the end of the
                        // gesture told once.
                        mode = NONE;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Once one of two fingers lifts, the remaining finger's moves are ignored
                        // until a new ACTION_DOWN.
                        mode = NONE;

                        if (delegate != null) {
                            delegate.touchMoveOver();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mode == DRAG) {
                            if (scrollEnabled) {
                                touchUpdated = true;
                                getMatrix().set(savedMatrix);
                                getMatrix().postTranslate(
                                        wrappedEvent.getX() - start.x,
                                        wrappedEvent.getY() - start.y);
                            } else if (delegate != null) {
                                float dx = wrappedEvent.getX() - start.x;
                                float dy = wrappedEvent.getY() - start.y;

                                delegate.unusedTouchMoveOffset(dx, dy);
                            }
                        } else if (mode == ZOOM && zoomEnabled) {
                            float newDist = spacing(wrappedEvent);
                            if (newDist > 10f) {
                                getMatrix().set(savedMatrix);
                                // Limite le zoom à minScale minimum et à maxScale maximum
                                getMatrix().getValues(tmpMatrixValues);
                                float scale = tmpMatrixValues[Matrix.MSCALE_X];
                                float  newScale = newDist / oldDist;
                                // The factor is clamped so that the resulting scale stays in
                                // range. For example, with a current scale of 2, maxScale 4 and a
                                // spacing ratio of 3, the product 6 exceeds 4, so newScale becomes
                                // 4 / 2 = 2.
                                if (newScale * scale < minScale) {
                                    newScale = minScale / scale;
                                }
                                if (newScale * scale > maxScale) {
                                    newScale = maxScale / scale;
                                }

                                // Scaling around the pinch midpoint keeps the content under the
                                // fingers roughly in place.
                                getMatrix().postScale(newScale, newScale, mid.x, mid.y);
                                if (newScale != 1.0f) _zoomChanged = true;
                            }
                        }
                        break;
                }

                float[] beforePosition = {0,0};
                // The origin is mapped before setImageMatrix, because that call clamps the same
                // matrix object in place.
                if (touchUpdated) {
                    beforePosition = new float[] {0f, 0f};
                    getMatrix().mapPoints(beforePosition);
                }
                // This runs for every event, including DOWN and UP, so clamping and the delegate
                // notification happen even without movement.
                setImageMatrix(getMatrix());
                if (touchUpdated) {
                    float[] afterPosition = {0f, 0f};
                    getImageMatrix().mapPoints(afterPosition);

                    // The delta is the correction added by clamping. Its negation, the part of the
                    // drag the image could not follow, goes to the delegate as unused offset.
                    float[] delta = {(afterPosition[0] - beforePosition[0]), (afterPosition[1] - beforePosition[1])};
                    if (delta[0] != 0 || delta[1] != 0) {
                        if (delegate != null)
                            delegate.unusedTouchMoveOffset(-delta[0], -delta[1]);
                    }
                }

                return true; // indicate event was handled
            }
        });
    }

    public void setTouchActive(boolean active) {
        touchActives = active;
    }

    /**
     * Annule zoom et translate
     */
    public void deZoom() {
        // Refitting needs a drawable, since resize reads its bitmap.
        if (getDrawable() != null) {
            resize(getWidth(), getHeight());
        }
    }

    /**
     * Recycles the displayed bitmap and any pending one, so the view must not be drawn with them
     * afterwards.
     */
    public void onDestroy() {
        cancelPerformClickTimer();

        // Assumes the drawable, if any, is a BitmapDrawable.
        BitmapDrawable bmd = (BitmapDrawable)getDrawable();
        if (bmd != null) {
            bmd.getBitmap().recycle();
        }

        if (bmWaitLayout != null) {
            bmWaitLayout.recycle();
            bmWaitLayout = null;
        }
    }

    /**
     * Call performClick if the doubleTapDelay has elapsed
     * @param x
     * @param y
     */
    protected void performClick(float x, float y) {
        // A pending single click from the previous tap is cancelled first, so the first tap of a
        // double tap never fires a click.
        cancelPerformClickTimer();

        boolean doubleTapped = false;
        // A tap within 250 ms of the previous one counts as a double tap and resets the zoom. The
        // time is stored on every tap, so a third quick tap counts as another double tap.
        if (previousClick != null && System.currentTimeMillis() - previousClickTime <= DOUBLETAP_DELAY) {
            doubleTapped = true;
            deZoom();
        }
        previousClick = new PointF(x, y);
        previousClickTime = System.currentTimeMillis();

        // Appelle la méthode performClick si on n'a pas eu de double tap
        if (!doubleTapped) {
            // The extra 10 ms puts the click just beyond the double-tap window.
            peformClickWithDelay(DOUBLETAP_DELAY + 10);
        }
    }

    protected void cancelPerformClickTimer() {
        if (performClickTimer != null) {
            performClickTimer.cancel();
            if (performClickTimer != null) {    // appelle facultatif, car on peut être déjà exécuté par la jvm, il faut juste tuer les autres tasks
                performClickTimer.purge();
            }
            performClickTimer = null;
        }
    }

    /**
     * Any earlier schedule is cancelled, so at most one delayed click is pending.
     */
    protected void peformClickWithDelay(long delay) {
        cancelPerformClickTimer();

        performClickTimer = new Timer();
        performClickTimer.schedule(new TimerTask(){
            @Override
            public void run() {
                // The timer thread cannot touch the view, so the click is posted to the engine
                // activity's UI thread and is dropped if that activity is null. The call made
                // there is View's no-argument performClick, which runs the click listener.
                if (PlayingManager.getInstance().engineActivity != null) {
                    PlayingManager.getInstance().engineActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            performClick();
                        }
                    });
                }
            }
        }, delay);
    }

    @Override
    public void setImageMatrix(Matrix m) {
        // On empêche lors d'un translate que la zone centrale de la picture soit amenée to hors de l'écran
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            // The drawable must be a BitmapDrawable here.
            float imgDisplayWidth = ((BitmapDrawable) getDrawable()).getIntrinsicWidth();
            float imgDisplayHeight = ((BitmapDrawable) getDrawable()).getIntrinsicHeight();
            float []imgSize = {imgDisplayWidth, imgDisplayHeight};
            // Mapping the intrinsic size gives the right and bottom edges on screen, and mapping
            // the origin gives the left and top edges.
            m.mapPoints(imgSize);

            float []topLeftPoint = {0,0};
            m.mapPoints(topLeftPoint);

            if (imgSize[0] - topLeftPoint[0] < width) {
                // Si l'image est moins large que la vue, on la centre
                float transX = -((imgSize[0] + topLeftPoint[0]) * 0.5f - width * 0.5f);
                m.postTranslate(transX, 0.0f);
            } else if (imgSize[0] > width && topLeftPoint[0] > 0) {
                // Si l'image est trop à droite
                if (imgSize[0] - width < topLeftPoint[0]) {
                    m.postTranslate(-(imgSize[0] - width), 0);
                } else {
                    m.postTranslate(-topLeftPoint[0], 0);
                }
            } else if (imgSize[0] < width && topLeftPoint[0] < 0) {
                // Si l'image est trop à gauche
                if (-(imgSize[0] - width) < -topLeftPoint[0]) {
                    m.postTranslate(-(imgSize[0] - width), 0);
                } else {
                    m.postTranslate(-topLeftPoint[0], 0);
                }
            }

            if (imgSize[1] - topLeftPoint[1] < height) {
                // Si l'image est moins haute que la vue, on la centre
                float transY = -((imgSize[1] + topLeftPoint[1]) * 0.5f - height * 0.5f);
                m.postTranslate(0.0f, transY);
            } else if (imgSize[1] > height && topLeftPoint[1] > 0) {
                // Si l'image est trop en bas
                if (imgSize[1] - height < topLeftPoint[1]) {
                    m.postTranslate(0.0f, -(imgSize[1] - height));
                } else {
                    m.postTranslate(0.0f, -topLeftPoint[1]);
                }
            } else if (imgSize[1] < height && topLeftPoint[1] < 0) {
                // Si l'image est trop en haut
                if (-(imgSize[1] - height) < -topLeftPoint[1]) {
                    m.postTranslate(0.0f, -(imgSize[1] - height));
                } else {
                    m.postTranslate(0.0f, -topLeftPoint[1]);
                }
            }
        }
        float []topLeftPoint = {0,0};
        m.mapPoints(topLeftPoint);

        // The delegate is notified after the matrix is applied, so it sees the clamped position.
        super.setImageMatrix(m);

        if (delegate != null) {
            delegate.touchImageViewUpdated(_zoomChanged);
            _zoomChanged = false;
        }
    }

    public void setBitmapWaitingLayout(Bitmap bm) {
        bmWaitLayout = bm;
    }

    /**
     * The width and height are the display size; the scale limits depend on them, so they are
     * stored before setMinScale runs.
     */
    public void setImage(Bitmap bm, int width, int height) {
        displayWidth = width;
        displayHeight = height;

        super.setImageBitmap(bm);

        // Must follow setImageBitmap, because setMinScale reads the new drawable.
        setMinScale();

        if (restoreMatrix != null) {
            savedMatrix.set(restoreMatrix);
            getMatrix().set(restoreMatrix);
            setImageMatrix(getMatrix());
        } else {
            resize(width, height);
        }
    }

    protected void setMinScale() {
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        float bitmapHeight = bitmap.getHeight();
        float bitmapWidth = bitmap.getWidth();
        // Example: for a 1000×500 display and a 2000×2000 bitmap, invScale1 is 0.25 and invScale2
        // is 0.5, so minScale becomes 0.25 (the whole image visible) and aspectFitScale becomes
        // 0.5.
        float invScale1 = displayHeight / bitmapHeight;
        float invScale2 = displayWidth / bitmapWidth;
        float newMinScale = invScale2;

        if (invScale1 < invScale2) {
            newMinScale = invScale1;
            aspectFitScale = invScale2;
        } else {
            aspectFitScale = invScale1;
        }

        // maxScale is raised when needed so the range is never empty. It is never lowered, so it
        // can only grow across calls.
        if (newMinScale >= maxScale) {
            maxScale = newMinScale;
        }

        minScale = newMinScale;

        // si on est en aspect Fill, prend le plus grand des aspect fit et aspect Fill
        if (aspectFill) {
            if (newMinScale < aspectFitScale) {
                minScale = aspectFitScale;
            }
            if (maxScale < aspectFitScale) {
                maxScale = aspectFitScale;
            }
        }
    }

    /**
     * Redimensionne l'image selon la nouvelle largeur et hauteur
     * @param width
     * @param height
     */
    protected void resize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
        // The fit and fill scales are those of the new size.
        setMinScale();

        // Starts from an identity matrix, so any existing pan and zoom are discarded.
        setMatrix(new Matrix());

        Bitmap bitmap = ((BitmapDrawable)getDrawable()).getBitmap();
        float bitmapHeight = bitmap.getHeight();
        float bitmapWidth = bitmap.getWidth();

        // Continuing the 1000×500 example, the scale is 0.25 and the image is 500×500, so xOffset
        // is 500 and the image moves 250 px right. With aspectFill the scale is 0.5, so yOffset is
        // -500 and the image moves up 250 px, cropping the top and bottom evenly.
        float newScale = minScale;
        if (aspectFill) {
            newScale = aspectFitScale;
        }

        savedMatrix.set(getMatrix());
        getMatrix().set(savedMatrix);
        getMatrix().postScale(newScale, newScale, 0, 0);
        setImageMatrix(getMatrix());

        float yOffset = height - newScale * bitmapHeight;
        float xOffset = width - newScale * bitmapWidth;

        savedMatrix.set(getMatrix());
        getMatrix().set(savedMatrix);

        // Clamping inside setImageMatrix may already have moved the image, but the final call
        // clamps again and leaves it centred.
        getMatrix().postTranslate(xOffset / 2, yOffset / 2);
        setImageMatrix(getMatrix());
    }

    /** Show an event in the LogCat view, for debugging */
    private void dumpEvent(WrapMotionEvent event) {
        String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
                "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_" ).append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            sb.append("(pid " ).append(
                    action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")" );
        }
        sb.append("[" );
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#" ).append(i);
            sb.append("(pid " ).append(event.getPointerId(i));
            sb.append(")=" ).append((int) event.getX(i));
            sb.append("," ).append((int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                sb.append(";" );
        }
        sb.append("]" );
        Log.d(TAG, sb.toString());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The first real size installs a bitmap set before layout; otherwise every size change
        // refits the image and loses the user's zoom.
        if (bmWaitLayout != null) {
            setImage(bmWaitLayout, getWidth(), getHeight());
            bmWaitLayout = null;
        } else {
            resize(getWidth(), getHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Determine the space between the first two fingers */
    private float spacing(WrapMotionEvent event) {
        // Distance between pointers 0 and 1, so the event must hold at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    /** Calculate the mid point of the first two fingers */
    private void midPoint(PointF point, WrapMotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Overrides View.getMatrix to hand out the working matrix, so callers edit it directly;
     * setMatrix replaces the object itself.
     */
    @Override
    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    /**
     * Start and end are fractions of the bitmap size, which is why they are multiplied by the
     * bitmap width and height. The region is zoomed to fit the display and centred on it.
     */
    public void showRegion(Point2D start, Point2D end, int border)
    {
        setMatrix(new Matrix());

        Bitmap bitmap = ((BitmapDrawable)getDrawable()).getBitmap();

        float width = Math.abs((float) ((end.x - start.x)*bitmap.getWidth()));
        float height = Math.abs((float)((end.y - start.y)*bitmap.getHeight()));
        float newScale = maxScale;

        // If only one side is zero, its ratio becomes infinite and the other ratio is chosen. If
        // both are zero, maxScale is used.
        if (width != 0 || height != 0) {
            if (displayHeight / height < displayWidth / width) {
                newScale = displayHeight / height;
            } else {
                newScale = displayWidth / width;
            }
        }

        // Example: a 1000×500 display with region x 0.2–0.4 and y 0.1–0.2 on a 2000×2000 bitmap
        // gives a region of 400×200 and a scale of 2.5. A border of 50 makes the padding factor 1
        // - 100/500 = 0.8, so the scale becomes 2.0.
        float deltaPad = 1.0f - border * 2.0f / Math.min(displayWidth, displayHeight);

        newScale *= deltaPad;

        // Don't let the object get too small or too large.
        if (newScale < minScale) {
            newScale = minScale;
        } else if (newScale > maxScale) {
            newScale = maxScale;
        }

        savedMatrix.set(getMatrix());
        getMatrix().set(savedMatrix);
        getMatrix().postScale(newScale, newScale, 0, 0);
        setImageMatrix(getMatrix());

        // This puts the region's centre at the display centre. In the example, xOffset = 500 -
        // 2·2000·0.3 = -700 and yOffset = 250 - 2·2000·0.15 = -350. Clamping may still move the
        // image when the region is near an edge.
        float yOffset = (float) ((displayHeight * 0.5f - newScale * bitmap.getHeight() * (end.y + start.y) * 0.5));
        float xOffset = (float) ((displayWidth * 0.5f - newScale * bitmap.getWidth() * (end.x + start.x) * 0.5));

        savedMatrix.set(getMatrix());
        getMatrix().set(savedMatrix);

        getMatrix().postTranslate(xOffset, yOffset);
        setImageMatrix(getMatrix());

        // The delegate is told of a zoom change right away and again from the message queue after
        // at least 1 ms.
        if (delegate != null) {
            delegate.touchImageViewUpdated(true);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.touchImageViewUpdated(true);
                    }
                }
            }, 1);
        }
    }

    public boolean isReady() {
        // True once setImage or resize has recorded a positive display size.
        return (displayWidth > 0 && displayHeight > 0);
    }
}
