/*
 * Drives TutorialActivity the way the main screen opens it, then checks paging, button visibility
 * and slide colours through the activity's fields. open() installs the test data, builds
 * ImageViewActivity and lets Launch.settle() finish its start-up. It then drains the activities
 * already started for result, picks the help menu item and builds the tutorial from the intent
 * started with request code 59. The other helpers read the page indicator and a slide's background
 * colour, and send single-pointer touches at a given x. Each test starts from a fresh tutorial on
 * its first slide.
 */
package net.selderio.VelraRa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.ui.ColorSlideFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Issue 6: the tutorial opened from the main screen's help item. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    private TutorialActivity open() throws Exception {
        TestData.install(RuntimeEnvironment.getApplication());
        ImageViewActivity main = Robolectric.buildActivity(ImageViewActivity.class).setup().get();
        Launch.settle();
        // The empty loop pops every activity the main screen started for result while launching,
        // so the next read returns the one the help item starts.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
        }
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_help));
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(59, started.requestCode);
        assertEquals(TutorialActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(TutorialActivity.class, started.intent).setup().get();
    }

    private static String indicator(TutorialActivity act) {
        return ((TextView) act.findViewById(R.id.introIndicator)).getText().toString();
    }

    private static ColorSlideFragment slide(TutorialActivity act, int i) {
        return (ColorSlideFragment) act.pagerAdapter.getSlide(i);
    }

    private static int color(TutorialActivity act, int i) {
        return ((ColorDrawable) slide(act, i).mainLayout.getBackground()).getColor();
    }

    private static void touch(View view, int action, float x) {
        // Down time 0, y fixed at 100 and no meta state; only the action and x vary between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 100, 0));
    }

    @Test
    public void opensOnFirstSlide() throws Exception {
        TutorialActivity act = open();
        assertEquals(0, act.pager.getCurrentItem());
        // The indicator counts from 1, as position plus one over the slide count.
        assertEquals("1 / " + act.slidesNumber, indicator(act));
        assertTrue(act.slidesNumber > 2);
        assertEquals(View.VISIBLE, act.pagerAdapter.getSlide(0).view.getVisibility());
        assertEquals(View.VISIBLE, act.nextButton.getVisibility());
        assertEquals(View.GONE, act.doneButton.getVisibility());
        // With hideOnTap set, a down and up at the same x with no move in between counts as a tap
        // that hides the bottom bar.
        act.hideOnTap = true;
        touch(act.pager, MotionEvent.ACTION_DOWN, 50);
        touch(act.pager, MotionEvent.ACTION_UP, 50);
        assertEquals(View.GONE, act.bottomBar.getVisibility());
    }

    @Test
    public void nextMovesToFollowingSlide() throws Exception {
        TutorialActivity act = open();
        act.nextButton.performClick();
        assertEquals(1, act.pager.getCurrentItem());
        assertEquals("2 / " + act.slidesNumber, indicator(act));
        assertEquals(View.VISIBLE, act.pagerAdapter.getSlide(1).view.getVisibility());
        // The slide left behind is made invisible, not gone.
        assertEquals(View.INVISIBLE, act.pagerAdapter.getSlide(0).view.getVisibility());
    }

    @Test
    public void dragBlendsColoursAndTurnsPage() throws Exception {
        TutorialActivity act = open();
        // The pager must be laid out, with a positive width, for the drag to be measured.
        int from = slide(act, 0).defaultBackgroundColor, to = slide(act, 1).defaultBackgroundColor, w = act.pager.getWidth();
        assertTrue(w > 0);
        touch(act.pager, MotionEvent.ACTION_DOWN, w - 10);
        // Drags left by 0.6 of the width, starting 10 px short of the right edge; e.g. w = 320
        // goes from 310 to 118, a 192 px drag.
        touch(act.pager, MotionEvent.ACTION_MOVE, w * 0.4f - 10);
        int blend = color(act, 0);
        // Mid-drag both slides show the same colour, which differs from each slide's own colour.
        assertEquals(blend, color(act, 1));
        assertTrue(blend != from && blend != to);
        // Shifts 0, 8 and 16 check blue, green and red. Each blended channel must lie between the
        // matching channels of from and to; alpha is not checked.
        for (int shift = 0; shift < 24; shift += 8) {
            int c = blend >> shift & 255, a = from >> shift & 255, b = to >> shift & 255;
            assertTrue(c >= Math.min(a, b) && c <= Math.max(a, b));
        }
        // Releasing after that drag turns to slide 1, whose background goes back to its own
        // colour.
        touch(act.pager, MotionEvent.ACTION_UP, w * 0.4f - 10);
        assertEquals(1, act.pager.getCurrentItem());
        assertEquals(to, color(act, 1));
    }

    @Test
    public void skipCloses() throws Exception {
        TutorialActivity act = open();
        act.skipButton.performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void lastSlideShowsDoneWhichCloses() throws Exception {
        TutorialActivity act = open();
        // slidesNumber - 1 clicks reach the last slide; Done stays hidden before each click.
        for (int i = 1; i < act.slidesNumber; i++) {
            assertFalse(act.doneButton.getVisibility() == View.VISIBLE);
            act.nextButton.performClick();
        }
        assertEquals(View.VISIBLE, act.doneButton.getVisibility());
        assertEquals(View.GONE, act.nextButton.getVisibility());
        assertEquals(View.GONE, act.skipButton.getVisibility());
        act.doneButton.performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void pageSelectionKeepsButtonStateWhilePagingOnOrOnTheLockPage() throws Exception {
        TutorialActivity act = open();
        // setButtonState(false) hides the next button, and selecting page 1 with paging enabled
        // keeps that state.
        act.setButtonState(false);
        act.pager.setCurrentItem(1);
        assertFalse(act.buttonState);
        assertEquals(View.GONE, act.nextButton.getVisibility());
        // With next paging off and page 2 as the lock page, landing on the lock page keeps both
        // the button state and the disabled paging.
        act.pager.setNextPagingEnabled(false);
        act.pager.lockPage = 2;
        act.pager.setCurrentItem(2);
        assertFalse(act.buttonState);
        assertFalse(act.pager.nextPagingEnabled);
        // Landing on a page other than the lock page while paging is off resets the button state
        // to true, re-enables paging and shows Next again.
        act.pager.setCurrentItem(1);
        assertTrue(act.buttonState);
        assertTrue(act.pager.nextPagingEnabled);
        assertEquals(View.VISIBLE, act.nextButton.getVisibility());
    }
}
