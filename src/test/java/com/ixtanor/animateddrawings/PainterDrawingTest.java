/*
 * Drives the Painter activity under Robolectric with native graphics the way a user would: it
 * clicks buttons, answers list dialogs by matching each row's value, and sends touch events
 * straight to the drawing view. setUp builds a fresh activity through start() before each test, so
 * each test begins with an empty drawing. start() runs AsyncTask work inline and drains the main
 * looper, so loading is done before any assertion runs. Results are checked through the view's
 * brush and saved-paint lists and by rendering the view into a bitmap and reading its pixels.
 * pickRed is static because the tools test reuses it for its colour background.
 */
package com.ixtanor.animateddrawings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.SeekBar;

import com.ixtanor.animateddrawings.adapters.AdapterItem;
import com.ixtanor.animateddrawings.domain.Brush;
import com.ixtanor.animateddrawings.domain.Frame;
import com.ixtanor.animateddrawings.tools.Tools;
import com.ixtanor.animateddrawings.undoredo.SavedPaint;
import com.ixtanor.animateddrawings.view.DrawingView;
import com.tellato.ads.AdsWrapperTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Painter's animated brushes, free paint, eraser, undo/redo and clear all, driven as a user does, and the rules
 * they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PainterDrawingTest {

    private Painter painter;
    private DrawingView view;

    @Before
    public void setUp() throws Exception {
        // The activity comes from start(), so each test gets the same inline AsyncTask execution
        // and idled looper as the other tests that call it.
        painter = start();
        // The activity's public drawingView is the view the buttons act on, so helpers that touch
        // and render it see every change a button makes.
        view = painter.drawingView;
    }

    @After
    public void tearDown() throws Exception {
        // The ads test state is reset here and again at the top of start(), so ad state from one
        // test doesn't carry into the next.
        AdsWrapperTest.reset();
    }

    /** Opens Painter as the system does; the ads' container loads at once. */
    static Painter start() throws Exception {
        AdsWrapperTest.reset();
        // AsyncTask work then runs on the calling thread, so anything the activity loads during
        // setup is finished when setup() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Painter painter = Robolectric.buildActivity(Painter.class).setup().get();
        // Robolectric's paused looper queues posted messages, and idling runs them before the
        // caller reads any state.
        shadowOf(Looper.getMainLooper()).idle();
        return painter;
    }

    static void press(Activity activity, int id) {
        // After the click the looper is drained, so any dialog or toast the click posts exists by
        // the time the caller looks for it.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latest() {
        // pick and choosePaint depend on each choice opening the next dialog on top, so the latest
        // dialog is the one to answer.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the row of each value in the dialogs that show one after another. */
    static void pick(String... values) {
        for (String value : values) {
            ListAdapter items = latest().getListView().getAdapter();
            // Nothing bounds i, so each value passed in must be one of the dialog's rows.
            int i = 0;
            while (!((AdapterItem) items.getItem(i)).getVal().equals(value)) i++;
            // The row is looked up again through latest() in each round, because tapping a row can
            // open a new dialog for the next value.
            shadowOf(latest()).clickOnItem(i);
            // The looper is idled after each tap so the next dialog is already showing before the
            // next value is looked up.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void ok(AlertDialog dialog) {
        // The positive button applies the dialog's choices; the looper is idled so their effects
        // are visible right away.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertToastOnPressing(int button, int text) {
        // The toast record is cleared first, so the assertion sees only a toast shown by this
        // press and not one left from earlier.
        ShadowToast.reset();
        press(painter, button);
        assertEquals(painter.getString(text), ShadowToast.getTextOfLatestToast());
    }

    private void touch(int action, float x, float y) {
        // The event goes straight to the drawing view rather than through the window, so x and y
        // are in the view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void stamp(String brush, float x, float y) {
        // The brush dialog and then its size dialog are answered, so one down and up at a point
        // places one small brush centred there if spacing allows it.
        press(painter, R.id.buttonBrush);
        pick(brush, "small");
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Chooses "paint"; its stroke dialog stays open. */
    private AlertDialog choosePaint(int progress) {
        // In these tests, progress 40 gives a saved stroke width of 20.
        press(painter, R.id.buttonBrush);
        pick("paint");
        AlertDialog dialog = latest();
        ((SeekBar) dialog.findViewById(R.id.dialog_seekbar)).setProgress(progress);
        return dialog;
    }

    /** A stroke from (40, 200) to (160, 200). */
    private void stroke() {
        touch(MotionEvent.ACTION_DOWN, 40, 200);
        touch(MotionEvent.ACTION_MOVE, 100, 200);
        touch(MotionEvent.ACTION_MOVE, 160, 200);
        touch(MotionEvent.ACTION_UP, 160, 200);
    }

    /** The big eraser dragged from (100, 300) up to (100, 200). */
    private void erase() {
        press(painter, R.id.buttonTools);
        pick("eraser", "big");
        touch(MotionEvent.ACTION_DOWN, 100, 300);
        // Moves at y = 260, 230 and 200, so the big eraser covers the gap between the down at 300
        // and the up at 200 in 30 px steps.
        for (int y = 260; y >= 200; y -= 30) touch(MotionEvent.ACTION_MOVE, 100, y);
        touch(MotionEvent.ACTION_UP, 100, 200);
    }

    private int pixel(int x, int y) {
        // A new bitmap is drawn each call, so the pixel reflects the background, paints, brushes
        // and animation frame as they are at that moment.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private int frameColour(Brush brush) {
        // Reads the brush's current frame at (48, 48); the tests compare it with the screen pixel
        // at the brush's centre, which shows that frame.
        return brush.frames.get(brush.getCurrentFrame()).bitmap.getPixel(48, 48);
    }

    @Test
    public void brushesStampAnimateAndKeepTheSpacing() throws Exception {
        press(painter, R.id.buttonBrush);
        pick("flower6", "small");
        // 48 px brushes: 10 px on overlaps 79% (refused at the default 75), 30 px on 37%
        touch(MotionEvent.ACTION_DOWN, 100, 300);
        touch(MotionEvent.ACTION_MOVE, 110, 300);
        touch(MotionEvent.ACTION_MOVE, 130, 300);
        touch(MotionEvent.ACTION_UP, 130, 300);
        // The down at x 100 places one brush, the move to 110 is refused by spacing, and the move
        // to 130 places a second one: two in all.
        assertEquals(2, view.getBrushes().size());
        Brush brush = view.getBrushes().get(0);
        // A small flower6 is 48 px square and centred on the touch: 100 ± 24 across and 300 ± 24
        // down.
        assertEquals(new Rect(76, 276, 124, 324), brush.screenRect);

        int shown = pixel(100, 300);
        assertEquals(frameColour(brush), shown);
        Thread.sleep(300); // a frame shows for 200 ms
        int next = pixel(100, 300);
        // The frame has changed, and the screen still matches exactly the brush's current frame.
        assertNotEquals(shown, next);
        assertEquals(frameColour(brush), next);
    }

    @Test
    public void paintDrawsStrokesInThePickedColourWithGlow() {
        // Taken before any paint at 16 px below the stroke's line, outside the 10 px half-width of
        // a 20 px stroke, so only the glow can change this pixel.
        int besideBefore = pixel(100, 216);
        AlertDialog dialog = choosePaint(40);
        dialog.findViewById(R.id.checkBoxGlow).performClick();
        dialog.findViewById(R.id.imageButtonPaintColor).performClick();
        AlertDialog picker = latest();
        pickRed(picker);
        // The picker sits on top of the paint dialog, so it is confirmed first and the paint
        // dialog's OK then applies colour, width and glow together.
        ok(picker);
        ok(dialog);

        stroke();

        // Index 3 is the fourth saved paint; this stroke's down, two moves and up each add one.
        SavedPaint last = view.getSavedPaints().get(3);
        assertEquals(Color.RED, last.color);
        assertEquals(20f, last.stroke, 0f);
        assertTrue(last.glow);
        int centre = pixel(100, 200);
        // Checked loosely rather than against Color.RED: green and blue must be 0 and red must be
        // above 150.
        assertTrue(Integer.toHexString(centre), Color.green(centre) + Color.blue(centre) == 0 && Color.red(centre) > 150);
        // the glow reaches beyond the 20 px stroke
        assertNotEquals(besideBefore, pixel(100, 216));
    }

    /** Touches the colour picker's hue strip at its top and its square at the top right: full red. */
    static void pickRed(AlertDialog picker) {
        // Idling first lets the picker's views be measured, so getMeasuredWidth below is the
        // square's real width.
        shadowOf(Looper.getMainLooper()).idle();
        View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        hue.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // An x equal to the measured width is the square's right edge, and y 0 is its top.
        square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, square.getMeasuredWidth(), 0, 0));
    }

    @Test
    public void eraserRemovesTouchedBrushesAndClearsStrokes() {
        // (96, 200) lies on the stroke's line, which runs from x 40 to 160, and in the eraser's
        // path at x 100.
        int background = pixel(96, 200);
        stamp("flower6", 100, 300);
        stamp("pink_heart", 250, 300);
        ok(choosePaint(40));
        stroke();
        int paint = pixel(96, 200);
        assertNotEquals(background, paint);

        // The eraser runs up x 100 from y 300, over the flower at (100, 300) and across the
        // stroke, but it never reaches the heart at x 250.
        erase();

        assertEquals(1, view.getBrushes().size());
        assertEquals("pink_heart", view.getBrushes().get(0).selectedAnim);
        // Under the eraser the stroke is gone and the background shows; (150, 200) is 50 px away
        // from the eraser and still holds the paint.
        assertEquals(background, pixel(96, 200));
        assertEquals(paint, pixel(150, 200));
    }

    /** Brushes, saved paints, the stroke's pixels and the background. */
    private String state() {
        Frame background = view.getSelectedBackground();
        // The parts are joined into one string, so a whole step can be compared with assertEquals
        // and shown in full when a check fails.
        return view.getBrushes().size() + " brushes, " + view.getSavedPaints().size() + " paints, "
                + (pixel(96, 200) == 0xffc169fb ? "stroke shows, " : "no stroke, ") + background.assetPath;
    }

    @Test
    public void undoAndRedoStepThroughEveryChange() {
        // Before any change there is nothing to undo or redo, so each button only shows its toast.
        assertToastOnPressing(R.id.buttonUndo, R.string.no_undo);
        assertToastOnPressing(R.id.buttonRedo, R.string.no_redo);
        List<String> states = new ArrayList<>();
        states.add(state());
        stamp("flower6", 100, 300);
        states.add(state());
        ok(choosePaint(40));
        stroke();
        states.add(state());
        erase();
        states.add(state());
        press(painter, R.id.buttonBacground);
        pick("sky");
        states.add(state());
        // The stroke adds 4 paints (down, two moves, up); the eraser adds 5 more (down, three
        // moves, up) for 9 and removes the only brush; the background change leaves the counts as
        // they are.
        assertEquals("[0 brushes, 0 paints, no stroke, sand.png, 1 brushes, 0 paints, no stroke, sand.png, "
                + "1 brushes, 4 paints, stroke shows, sand.png, 0 brushes, 9 paints, no stroke, sand.png, "
                + "0 brushes, 9 paints, no stroke, sky.png]", states.toString());

        // Undo walks back from the second-to-last state to the first, and each press must restore
        // exactly one recorded change.
        for (int i = states.size() - 2; i >= 0; i--) {
            press(painter, R.id.buttonUndo);
            assertEquals(states.get(i), state());
        }
        assertToastOnPressing(R.id.buttonUndo, R.string.no_undo);
        // Redo then replays the changes in order until the last state returns.
        for (int i = 1; i < states.size(); i++) {
            press(painter, R.id.buttonRedo);
            assertEquals(states.get(i), state());
        }
        assertToastOnPressing(R.id.buttonRedo, R.string.no_redo);

        // a new change drops what could be redone
        press(painter, R.id.buttonUndo);
        // The undo brought back sand.png with 0 brushes and 9 paints; the new stamp adds 1 brush
        // and keeps the background.
        stamp("flower6", 250, 100);
        assertToastOnPressing(R.id.buttonRedo, R.string.no_redo);
        assertEquals("1 brushes, 9 paints, no stroke, sand.png", state());
    }

    @Test
    public void clearAllEmptiesTheDrawing() {
        int background = pixel(96, 200);
        stamp("flower6", 100, 300);
        ok(choosePaint(40));
        stroke();

        press(painter, R.id.buttonTools);
        // The list item "clear all" acts at once, with no further dialog.
        pick("clear all");

        assertEquals(0, view.getBrushes().size());
        assertEquals(0, view.getSavedPaints().size());
        assertEquals(background, pixel(96, 200));
        // After a clear there is nothing to undo, so the clear leaves no step to go back to.
        assertToastOnPressing(R.id.buttonUndo, R.string.no_undo);
    }

    @Test
    public void spacingRefusesBrushesOverlappingByTheChosenPercentOrMore() {
        press(painter, R.id.buttonTools);
        pick("spacing", "rare");
        stamp("flower6", 100, 300);
        stamp("flower6", 124, 300); // 50% over the first: refused at rare (25)
        assertEquals(1, view.getBrushes().size());

        press(painter, R.id.buttonTools);
        pick("spacing", "dense");
        // x 124 is 24 px to the right of the first 48 px brush, a 50% overlap, which is below
        // dense's 75, so the brush is placed.
        stamp("flower6", 124, 300); // placed at dense (75)
        stamp("flower6", 110, 300); // 79% over the first
        // Two brushes: the first and the one at 124. The one at 110 overlaps the first by 79% and
        // is refused.
        assertEquals(2, view.getBrushes().size());

        // edges that only touch don't overlap; a small rect inside a big one overlaps it fully
        assertEquals(0, Tools.calculatePercentOverlap(new Rect(0, 0, 10, 10), new Rect(10, 0, 20, 10)));
        assertEquals(100, Tools.calculatePercentOverlap(new Rect(0, 0, 100, 100), new Rect(10, 10, 20, 20)));
    }

    @Test
    public void brushFramesShowForTheirDurationAndLoop() {
        // Frames of 100, 200 and 50 ms make one 350 ms loop.
        Brush template = new Brush();
        for (int duration : new int[] { 100, 200, 50 }) {
            template.frames.add(new Frame(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), duration));
        }
        // A brush copied from the template; the last assertion shows that stepping the copy leaves
        // the template's frame index at 0.
        Brush brush = new Brush(template);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        StringBuilder frames = new StringBuilder();
        // Traced: 99 stays in frame 0; +1 reaches 100 and moves to frame 1 at 0; 199 stays in
        // frame 1; +1 moves to frame 2; 50 completes frame 2 and wraps to frame 0 at 0.
        for (long step : new long[] { 99, 1, 199, 1, 50, 830 }) {
            // The second argument is the time since the previous draw, and each draw both advances
            // the frame and paints it.
            brush.draw(canvas, step, null);
            frames.append(brush.getCurrentFrame()).append('/').append(brush.getElapsedTime()).append(' ');
        }
        // 830 ms is two whole loops of 350 ms, then 100 ms in frame 0 and 30 in frame 1
        assertEquals("0/99 1/0 1/199 2/0 0/0 1/30 ", frames.toString());
        assertEquals(0, template.getCurrentFrame());
    }
}
