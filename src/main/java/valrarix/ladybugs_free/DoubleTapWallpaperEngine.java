/*
 * Lets a quick double tap on the wallpaper call scareLadybugs on the service's scene, which is
 * cast to LadybugScene. Touch delivery is switched on at creation, and each event goes to the base
 * engine before the tap check.
 */
package valrarix.ladybugs_free;

import android.view.MotionEvent;
import android.view.SurfaceHolder;

import valrarix._engine30.BaseWallpaperEngine;

class DoubleTapWallpaperEngine extends BaseWallpaperEngine {
   /**
    * Starting far in the past means the first tap can never count as the second of a pair.
    */
   long lastTapTime = -99999L;
   final WallpaperService wallpaperService;

   DoubleTapWallpaperEngine(WallpaperService service) {
      super(service);
      this.wallpaperService = service;
   }

   @Override
   public void onCreate(SurfaceHolder holder) {
      super.onCreate(holder);
      this.setTouchEventsEnabled(true);
   }

   @Override
   public void onTouchEvent(MotionEvent event) {
      super.onTouchEvent(event);

      try {
         // Two ACTION_UP events within 500 ms count as a double tap
         if(event.getAction() == MotionEvent.ACTION_UP) {
            long currentTime = System.currentTimeMillis();
            if(currentTime - this.lastTapTime < 500L) {
               ((LadybugScene)this.wallpaperService.scene).scareLadybugs();
               // Resetting after a hit makes a third quick tap start a new pair rather than fire
               // again.
               this.lastTapTime = -99999L;
               return;
            }

            this.lastTapTime = currentTime;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
