/*
 * Lets a live-wallpaper engine render with a GLSurfaceView that draws into the engine's surface
 * holder. Each engine builds its view in onCreate, so setRenderer, setEGLContextClientVersion and
 * setPreserveEGLContextOnPause can only be called after that, and GLSurfaceView needs
 * setEGLContextClientVersion before setRenderer. Visibility changes pause or resume the GL thread
 * only once a renderer has been set, and onDestroy stops that thread through the view's detach
 * path.
 */
package com.sytenia.particles.particle.flow;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Wallpaper service whose engine draws with a GLSurfaceView. The view never joins a window: it
 * renders into the engine's own surface holder.
 */
public abstract class GLWallpaperService extends WallpaperService {

    public class GLEngine extends Engine {

        class WallpaperGLSurfaceView extends GLSurfaceView {

            WallpaperGLSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                // Overriding getHolder makes GLSurfaceView's setup and GL thread use the
                // wallpaper's surface; a view that never joins a window has no surface of its own.
                return getSurfaceHolder();
            }

            /**
             * Stops the GL thread, as leaving a window would.
             */
            void onDestroy() {
                super.onDetachedFromWindow();
            }
        }

        private WallpaperGLSurfaceView glSurfaceView;
        private boolean rendererHasBeenSet;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            glSurfaceView = new WallpaperGLSurfaceView(GLWallpaperService.this);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Before setRenderer the view has no GL thread, and GLSurfaceView's onPause and
            // onResume work on that thread.
            if (rendererHasBeenSet) {
                if (visible) {
                    glSurfaceView.onResume();
                } else {
                    glSurfaceView.onPause();
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            glSurfaceView.onDestroy();
        }

        protected void setRenderer(GLSurfaceView.Renderer renderer) {
            glSurfaceView.setRenderer(renderer);
            rendererHasBeenSet = true;
        }

        protected void setEGLContextClientVersion(int version) {
            glSurfaceView.setEGLContextClientVersion(version);
        }

        protected void setPreserveEGLContextOnPause(boolean preserve) {
            glSurfaceView.setPreserveEGLContextOnPause(preserve);
        }
    }
}
