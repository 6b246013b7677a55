/*
 * Drives the running sketch end to end: a helper process is started with the device path and its
 * printed lines are collected, then the sketch is launched and each test posts mouse events into
 * it and checks its fields, the numbers and image it draws, and the helper's lines. All tests
 * share one sketch, one process and the frames list, and each is reset to page 1 afterwards. The
 * post, frames and waitFor helpers pace each step by the sketch's frame count.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import processing.core.PApplet;
import processing.core.PImage;
import processing.event.MouseEvent;
import processing.serial.Serial;

// Runs the sketch in its window (under Xvfb) with the arm's stand-in from stubs/, and clicks
// through it by the sketch's own event queue; one test a job, J1..J5 of JOBS.md, in that order.
@TestMethodOrder(MethodOrderer.MethodName.class)
class F1forHELPTest {

   static final String ARM = "/dev/ttyUSB0";

   // The sketch itself, keeping the numbers and the image that it draws.
   static class Drawn extends F1forHELP {
      /**
       * Synchronized because draw() adds to it on the sketch's animation thread while tests read
       * and clear it.
       */
      final List<Float> numbers = Collections.synchronizedList(new ArrayList<Float>());
      /**
       * Volatile for the same reason: written while drawing, read by the test thread.
       */
      volatile PImage image;

      public void text(float num, float x, float y) { numbers.add(num); super.text(num, x, y); }

      public void image(PImage img, float x, float y) { image = img; super.image(img, x, y); }
   }

   static Drawn sketch;
   static Process arm;
   static final List<String> frames = Collections.synchronizedList(new ArrayList<String>());

   @BeforeAll
   static void start() throws Exception {
      arm = new ProcessBuilder("stubs/arm", ARM).start();
      // Drains the helper's output into frames until the stream ends when the process is
      // destroyed; read errors are ignored.
      new Thread(() -> {
         try (BufferedReader in = new BufferedReader(new InputStreamReader(arm.getInputStream()))) {
            for (String line; (line = in.readLine()) != null; ) frames.add(line);
         } catch (Exception e) { }
      }).start();
      // The port tests look this path up in Serial.list(), so the device must exist before the
      // sketch starts.
      waitFor(() -> new File(ARM).exists());
      sketch = new Drawn();
      PApplet.runSketch(new String[] { "--bgcolor=#F0F0F0", "F1forHELP" }, sketch);
      // More than two frames means draw() has run and the window can take events.
      waitFor(() -> sketch.frameCount > 2);
   }

   @AfterAll
   static void stop() {
      // Children go first, since destroying arm alone may leave them running.
      arm.descendants().forEach(ProcessHandle::destroy);
      arm.destroy();
   }

   // Leaves the sketch on the front page even when a test stops half way.
   @AfterEach
   void home() {
      // Page 5 is the page with the port open; stopping it lets the next test open the same
      // device.
      if (sketch.page_no == 5) sketch.myPort.stop();
      sketch.page_no = 1;
      // Page 4 stops drawing, so loop() is needed, or frames(2) would return without the front
      // page being drawn.
      sketch.loop();
      frames(2);
   }

   @Test
   void j1_frontPageOpensTheClickedBox() {
      assertEquals(1000, sketch.width);
      assertEquals(700, sketch.height);
      post(MouseEvent.MOVE, 620, 350);
      assertEquals(60, sketch.j);
      click(470, 350);
      assertEquals(1, sketch.page_no);
      click(320, 350);
      assertEquals(2, sketch.page_no);
      // This spot returns to the front page from the other pages.
      click(900, 100);
      click(620, 350);
      assertEquals(3, sketch.page_no);
      click(900, 100);
      assertEquals(1, sketch.page_no);
   }

   @Test
   void j2_tutorialKeepsItsTenPages() {
      click(320, 350);
      click(185, 565);
      assertEquals(1, sketch.internal_page_no_2);
      for (int n = 2; n <= 4; n++) click(815, 565);
      assertSame(sketch.slides[0], sketch.image);
      assertEquals(480, sketch.image.width);
      // Eight more forward clicks would reach 12 without the limit, so expecting 10 shows the last
      // page holds.
      for (int n = 5; n <= 12; n++) click(815, 565);
      assertEquals(10, sketch.internal_page_no_2);
      click(900, 100);
      assertEquals(1, sketch.page_no);
      assertEquals(1, sketch.internal_page_no_2);
   }

   @Test
   void j3_calculatorReachesTheClickedPoint() {
      click(620, 350);
      click(600, 400);
      click(950, 600);
      assertEquals(100, sketch.pointXX);
      assertEquals(100, sketch.pointYY);
      sketch.numbers.clear();
      frames(2);
      // Each value must appear among the numbers drawn in the two frames after clearing, within
      // 0.0005.
      for (float angle : new float[] { 141.421f, 45.000f, 122.996f, 24.007f }) {
         assertTrue(Arrays.stream(sketch.numbers.toArray()).anyMatch(n -> Math.abs((Float) n - angle) < 0.0005f), "" + angle);
      }
      click(900, 100);
   }

   @Test
   void j4_portChoiceOpensTheArmsPort() {
      click(470, 480);
      assertEquals(4, sketch.page_no);
      waitFor(() -> !sketch.isLooping());
      // Port rows are 40 px apart from y 215, so row 2 is clicked at y 295.
      int row = Arrays.asList(Serial.list()).indexOf(ARM);
      assertTrue(row >= 0 && row < sketch._portCount);
      click(350, 215 + 40 * row);
      assertEquals(4, sketch.page_no);
      click(250, 215 + 40 * row);
      assertEquals(5, sketch.page_no);
      waitFor(() -> frames.contains("0 90 0 90"));
      click(900, 100);
      assertEquals(1, sketch.page_no);
   }

   @Test
   void j5_calibrationSendsBothAnglesWithinRange() {
      click(470, 480);
      waitFor(() -> !sketch.isLooping());
      click(250, 215 + 40 * Arrays.asList(Serial.list()).indexOf(ARM));
      assertEquals(5, sketch.page_no);
      // Two steps from each end, so holding at the controls must stop at 180 and 0 rather than
      // pass them.
      sketch.L_A = 178;
      sketch.R_A = 2;
      hold(235, 365);
      hold(735, 365);
      assertEquals(180, sketch.L_A);
      assertEquals(0, sketch.R_A);
      waitFor(() -> frames.contains("0 180 0 0"));
      click(900, 100);
      assertEquals(1, sketch.page_no);
   }

   static void hold(int x, int y) {
      post(MouseEvent.PRESS, x, y);
      // Six frames of press give several steps before release.
      frames(6);
      post(MouseEvent.RELEASE, x, y);
   }

   static void click(int x, int y) {
      post(MouseEvent.PRESS, x, y);
      post(MouseEvent.RELEASE, x, y);
   }

   // The sketch takes events after draw() but counts the frame later, so an event posted in
   // between is only drawn on the third count.
   static void post(int action, int x, int y) {
      sketch.postEvent(new MouseEvent(null, System.currentTimeMillis(), action, 0, x, y, PApplet.LEFT, 1));
      frames(3);
   }

   static void frames(int n) {
      int end = sketch.frameCount + n;
      // A stopped sketch never advances frameCount, so waiting ends then too.
      waitFor(() -> !sketch.isLooping() || sketch.frameCount >= end);
   }

   static void waitFor(BooleanSupplier done) {
      // Each wait fails after 20 seconds, polling every 10 ms.
      long end = System.currentTimeMillis() + 20000;
      while (!done.getAsBoolean()) {
         assertTrue(System.currentTimeMillis() < end, "timed out");
         LockSupport.parkNanos(10000000);
      }
   }
}
