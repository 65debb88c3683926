/*
 * Takes screenshots through a media projection on request and saves them as JPEG files per game.
 * Permission is obtained once through a separate activity, and the result intent is kept and
 * reused to create the projection. setupCapture then mirrors the default display into an
 * ImageReader through a virtual display. requestCapture queues a timed request on a private
 * handler thread after a configurable delay. The reader's frame listener on that same thread takes
 * the next queued request, turns the newest frame into a bitmap and hands it to a single-thread
 * executor, which writes the file and reports the event; shared state is guarded by the instance
 * lock, and tearDownCapture undoes the setup so a later setupCapture can start again.
 */
package com.tencent.game.pluginmanager.screenshot;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.common.log.TLog;
import com.tencent.common.stats.MainHandler;
import com.tencent.common.stats.MtaHelper;
import com.tencent.game.pluginmanager.AccountManager;
import com.tencent.game.pluginmanager.PluginProcessHelper;
import com.tencent.game.pluginmanager.StatReporter;
import com.tencent.game.pluginmanager.capture.CaptureEventReporter;
import com.tencent.game.pluginmanager.capture.PicDirManager;
import com.tencent.game.pluginmanager.config.ShieldConfigManager;
import com.tencent.game.pluginmanager.config.pojo.CaptureConfig;
import com.tencent.game.pluginmanager.event.GameEvent;
import com.tencent.gamehelper.app.AppContextHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Properties;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Singleton reached through getInstance that holds all capture state; the annotation marks it as
 * relying on API level 21 media projection classes.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CaptureManager {

    private static CaptureManager instance;
    /**
     * True from the start of requestPermission until a projection is handed over or the 2-second
     * timeout fires; while true, further requestPermission calls return at once.
     */
    private boolean permissionRequesting;
    private MediaProjection projection;
    private int screenWidth;
    private int screenHeight;
    private HandlerThread handlerThread;
    private Handler handler;
    private MediaProjectionManager projectionManager;
    /**
     * Set by setupCapture and cleared by tearDownCapture; the frame listener checks it under the
     * lock and drops frames once it is false, and setupCapture returns early while it is true.
     */
    private boolean capEnvSetup;
    private int densityDpi;
    private ImageReader imageReader;
    private Context context;
    private Executor executor;
    private OrientationListener orientationListener;
    /**
     * Last Display rotation seen by the orientation listener; it starts at 0, so the first
     * callback on a rotated screen rebuilds the reader once.
     */
    private int lastRotation;
    private VirtualDisplay virtualDisplay;
    /**
     * Result intent from the permission activity; its presence alone is what
     * hasScreenshotPermission reports, and getProjection clones it for each new projection.
     */
    private Intent permissionIntent;
    private Display display;
    /**
     * Set only by openPermissionActivity and invoked by onPermissionGranted.
     */
    private ProjectionCallback callback;
    //for legendary or odyssey
    private String lastSpecialPicPath;
    //屏幕渲染，延时截屏
    private long capDelayMills = 1000;
    /**
     * Holds at most 5 pending requests; offer in requestCapture returns false and drops a request
     * when full, while retries go to the front with offerFirst so they are served before newer
     * ones.
     */
    private BlockingDeque<CapRequest> requestQueue = new LinkedBlockingDeque<>(5);

    /**
     * Runs once via getInstance; the handler thread is started here, so requestCapture can post
     * work even before setupCapture.
     */
    private CaptureManager() {
        this.context = AppContextHolder.getInstance().getContext();
        projectionManager = (MediaProjectionManager) context
                .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        executor = Executors.newSingleThreadExecutor();
        densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        startHandlerThread();
    }

    /**
     * 过滤同一局
     */
    private boolean shouldReport(GameEvent event) {
        if ((event == GameEvent.Legendary || event == GameEvent.Odyssey)
                && lastSpecialPicPath != null) {
            return false;
        }

        return true;
    }

    public static final synchronized CaptureManager getInstance() {
        if (instance == null) {
            instance = new CaptureManager();
        }
        return instance;
    }

    /**
     * Takes the delay from the shield config when it passes isValid; otherwise the previous value
     * stays, which is 1000 ms until a valid config is seen. requestCapture calls this before each
     * post, so config changes apply to the next request.
     */
    private long refreshCapDelay() {
        CaptureConfig.CapDelayConfig config = ShieldConfigManager.getInstance().getCapDelayConfig();
        if (CaptureConfig.CapDelayConfig.isValid(config)) {
            capDelayMills = config.delayCapInMills;
        }
        TLog.d("CaptureManager", "capDelay:" + capDelayMills);
        return capDelayMills;
    }

    /**
     * Starts a 2-second watchdog that, if the request is still open, clears the flag and reports a
     * timeout so a lost activity result does not block later calls. With a stored intent the
     * projection is built and setupCapture runs at once; otherwise, or if that throws, the
     * permission activity is opened and setupCapture runs later from onPermissionGranted.
     */
    public synchronized void requestPermission() {
        if (permissionRequesting) {
            TLog.i("CaptureManager", "permission requesting...return!");
            return;
        }
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (CaptureManager.this) {
                    if (permissionRequesting) {
                        permissionRequesting = false;
                        StatReporter.report("GET_PERM_TIMEOUT", MtaHelper.getDeviceProperties());
                    }
                }
            }
        }, 2000);
        permissionRequesting = true;
        ProjectionCallback projectionCallback = new ProjectionCallback() {
            public void onProjectionReady(MediaProjection projection) {
                setupCapture(projection);
            }
        };
        try {
            if (hasScreenshotPermission()) {
                projection = getProjection(permissionIntent);
                permissionRequesting = false;
                TLog.i("CaptureManager", "hasprojection:" + projection);
                projectionCallback.onProjectionReady(projection);
            } else {
                TLog.i("CaptureManager", "request new projection...");
                openPermissionActivity(context, projectionCallback);
            }
        } catch (Throwable throwable) {
            TLog.e("CaptureManager", "", throwable);
            // A failure while reusing the stored intent falls back to asking the user again, and
            // the failure is also reported as a crash.
            openPermissionActivity(context, projectionCallback);
            reportCrash("getScreenshotPermission", throwable);
        }
    }

    /**
     * Sends the throwable both to the crash reporter and as a CRASH stat carrying device
     * properties, the method label, the model and the stack trace; a null or empty message is
     * replaced by "empty clause" plus the throwable's text.
     */
    private void reportCrash(String method, Throwable throwable) {
        Properties properties = MtaHelper.getDeviceProperties();
        properties.setProperty("method", method);
        String extra = throwable.getMessage();
        properties
                .setProperty("extra", TextUtils.isEmpty(extra) ? "empty clause " + throwable : extra);
        properties.setProperty("model", "" + Build.MODEL);
        properties.setProperty("stack", TLog.getStackTraceString(throwable));
        CrashReport.postCatchedException(throwable);
        StatReporter.report("CRASH", properties);
    }

    /**
     * Returns null when no permission intent exists yet; otherwise reuses the current projection,
     * so only one exists until onPermissionGranted or stopProjection clears the field. A clone of
     * the intent is passed so the stored intent stays untouched for later calls.
     */
    private synchronized MediaProjection getProjection(Intent permIntent) {
        if (permIntent == null) {
            return null;
        }
        //single instance
        if (projection != null) {
            TLog.i("CaptureManager", "cached media project availbe, return");
            return projection;
        }

        projection = projectionManager.getMediaProjection(Activity.RESULT_OK,
                (Intent) permIntent.clone());
        return projection;
    }

    private void setCallback(ProjectionCallback callback) {
        this.callback = callback;
    }

    /**
     * Stores the new intent and clears the old projection first so getProjection builds a fresh
     * one instead of returning the cached one; the callback then receives it, which for the
     * callback set by requestPermission means setupCapture runs.
     */
    protected synchronized void onPermissionGranted(Intent permIntent) {
        permissionIntent = permIntent;
        projection = null;
        projection = getProjection(permissionIntent);
        if (callback != null) {
            callback.onProjectionReady(projection);
        }
        permissionRequesting = false;
        TLog.i("CaptureManager",
                "capture permission permitted! permIntent:" + permIntent + ", " + PluginProcessHelper
                        .getProcessInfo() + ", capturePermissionCallback:" + callback);
    }

    /**
     * Launches the permission activity in a new task, which Android requires when starting an
     * activity from a non-activity context, and stores the callback only if the launch did not
     * throw.
     */
    private void openPermissionActivity(Context context, ProjectionCallback callback) {
        try {
            Intent intent = new Intent(context, ScreenCaptureImageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            setCallback(callback);
        } catch (Throwable throwable) {
            TLog.e("CaptureManager", "openScreenshotPermissionRequester", throwable);
        }
    }

    /**
     * True once any permission intent has been stored; it does not check that a projection is
     * still running.
     */
    public synchronized boolean hasScreenshotPermission() {
        TLog.i("CaptureManager",
                "hasScreenshotPermission, " + PluginProcessHelper.getProcessInfo() + ", permissionIntent:"
                        + (permissionIntent != null));
        return permissionIntent != null;
    }

    /**
     * Logs and does nothing when the handler is missing. The request object is built inside the
     * delayed runnable, so requestTime is the moment after the delay: a call at t=0 with a 1000 ms
     * delay gives requestTime near 1000, and the frame listener then accepts frames until about
     * 1800.
     */
    public void requestCapture(final String gameId, final String openId, final String eventName) {
        if (handler == null) {
            TLog.w("CaptureManager", "handler is null");
            return;
        }
        refreshCapDelay();
        handler.postDelayed(new Runnable() {
            public void run() {
                synchronized (CaptureManager.this) {
                    CapRequest request = new CapRequest();
                    request.eventName = eventName;
                    request.gameId = gameId;
                    request.openId = openId;
                    request.requestTime = System.currentTimeMillis();
                    boolean added = requestQueue.offer(request);
                    TLog.i("CaptureManager",
                            "capture request time:" + System.currentTimeMillis() + ", gameid:"
                                    + gameId + "event:" + eventName + ", "
                                    + PluginProcessHelper.getProcessInfo() + ", added:" + added);
                }
            }
        }, capDelayMills);
    }

    /**
     * Guarded so the thread is created once; its looper serves the delayed requests, the virtual
     * display callbacks and the frame listener, so request queuing and frame handling run in order
     * on one thread.
     */
    private void startHandlerThread() {
        if (handlerThread != null) {
            TLog.i("CaptureManager", "handler thread exist:" + handlerThread.getName());
            return;
        }
        handlerThread = new HandlerThread("saveImgHandler");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Called on the handler thread for each new frame from the reader; each call removes at most
     * one request from the queue, even when that request is then dropped.
     */
    private class ImageAvailableListener implements ImageReader.OnImageAvailableListener {

        @Override
        public void onImageAvailable(ImageReader reader) {
            Image image = null;
            FileOutputStream fos = null;
            try {
                // The request is taken before the setup check, so a frame arriving after teardown
                // still consumes it and is reported as a teardown before capture.
                CapRequest request = requestQueue.poll();
                synchronized (CaptureManager.this) {
                    if (!capEnvSetup) {
                        TLog.e("CaptureManager", "imagereader is closed, return");
                        if (request != null) {
                            StatReporter.report("TEAR_DOWN_BEFORE_CAP", MtaHelper.getDeviceProperties());
                        }
                        return;
                    }
                }
                // acquireLatestImage returns the newest frame and discards older ones, so the
                // saved picture is the most recent screen; it may be null when no frame is ready.
                image = imageReader.acquireLatestImage();
                long now = System.currentTimeMillis();
                long capReqTime = 0;
                // A request older than 800 ms counts as stale: with requestTime 1000 and now 1500
                // the delta is 500 and the frame is captured, while now 1900 gives 900 and falls
                // to the timeout branch.
                if (request != null && (now - request.requestTime) <= 800) {
                    //延时后请求截图
                    String gameId = request.gameId;
                    String eventName = request.eventName;
                    capReqTime = request.requestTime;
                    TLog.v("CaptureManager",
                            "now:" + now + ", capReqTime:" + capReqTime + ", delta:" + (
                                    now - capReqTime));
                    // The directory is checked before conversion; a missing directory drops the
                    // request without any retry.
                    if (PicDirManager.getInstance().getGameDir(gameId) != null) {
                        Bitmap bitmap = imageToBitmap(image);
                        if (bitmap == null) {
                            TLog.e("CaptureManager", "bitmap is null, retryTime:" + request.retryTimes
                                    + ", image:" + image);
                            Properties properties = MtaHelper.getDeviceProperties();
                            properties.setProperty("image_null", image == null ? "true" : "false");
                            properties.setProperty("event", "" + request.eventName);
                            properties.setProperty("account", "" + AccountManager.getInstance().getAccount());
                            StatReporter.report("BITMAP_NULL", properties);
                            // Retries are capped at two: retryTimes goes from 0 to 1 to 2, giving
                            // at most three attempts. The request goes back to the front after 50
                            // ms with its requestTime unchanged, so a retry must still fall within
                            // the same 800 ms window.
                            if (request.retryTimes < 2) {
                                MainHandler.getInstance().postDelayed(new Runnable() {
                                    public void run() {
                                        request.retryTimes++;
                                        CaptureManager.this.requestQueue.offerFirst(request);
                                    }
                                }, 50);
                            }
                            return;
                        }
                        if (request.retryTimes != 0) {
                            StatReporter.report("RETRY_SUCCESS", MtaHelper.getDeviceProperties());
                        }
                        TLog.i("CaptureManager",
                                "startCapture time:" + now + ", gameid:" + gameId + "event:"
                                        + eventName + ", " + ", image null:" + (image == null)
                                        + " convert Image to bitmap takes "
                                        + (System.currentTimeMillis() - now) + ",  "
                                        + PluginProcessHelper.getProcessInfo());
                        // Saving runs on the single-thread executor so the handler thread is free
                        // for the next frame, and saves finish in the order they were queued.
                        executor.execute(new SaveRunnable(bitmap, request));
                    } else {
                        TLog.e("CaptureManager", "dir is null, return, gameId:" + gameId);
                        Properties properties = MtaHelper.getDeviceProperties();
                        properties.setProperty("dir", "caping");
                        StatReporter.report("CREATE_DIR_FAILED", properties);
                    }
                } else {
                    // Only the first attempt reports a timeout, so a retried request that goes
                    // stale is not counted twice; a frame with no pending request lands here and
                    // does nothing.
                    if (request != null && (now - request.requestTime) > 800) {
                        TLog.i("CaptureManager", "request:" + request + ", delta:" + (
                                now - request.requestTime));
                        if (request.retryTimes == 0) {
                            Properties properties = MtaHelper.getDeviceProperties();
                            properties.setProperty("delta", "" + (now - request.requestTime));
                            StatReporter.report("IMAGE_TIMEOUT", properties);
                        }
                    }
                }
            } catch (Throwable throwable) {
                TLog.e("CaptureManager", "", throwable);
                reportCrash("ImageAvailableListener", throwable);
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException ioe) {
                }
                // Closing the image returns its buffer to the reader, which holds only two images;
                // later acquires would fail once both slots are held.
                if (image != null) {
                    image.close();
                }
            }
        }
    }

    /**
     * Receives the projection once it is available; onPermissionGranted can hand it null, which
     * setupCapture then ignores.
     */
    public interface ProjectionCallback {

        void onProjectionReady(MediaProjection projection);
    }

    /**
     * Carries one converted bitmap and its request onto the executor, where the file is written
     * and the event reported.
     */
    private class SaveRunnable implements Runnable {

        private Bitmap bitmap;
        private CapRequest request;

        public SaveRunnable(Bitmap bitmap, CapRequest request) {
            this.bitmap = bitmap;
            this.request = request;
        }

        @Override
        public void run() {
            Bitmap bit = null;
            try {
                long saveTime = System.currentTimeMillis();
                // The short event name drives both the event lookup and the file name; an unknown
                // name is reported and nothing is written.
                String shortEvent = GameEvent.getShortName(request.eventName);
                GameEvent event = GameEvent.getEventBy(shortEvent);
                String picName = buildPicPath(shortEvent, request);
                if (event == null) {
                    TLog.e("CaptureManager", "unkown event: " + request.eventName);
                    Properties properties = new Properties();
                    properties.setProperty("event", "" + request.eventName);
                    StatReporter.report("UNKOWN_EVENT", properties);
                    return;
                }

                bit = saveBitmap(bitmap, picName);
                if (shouldReport(event)) {
                    CaptureEventReporter.getInstance().report(event);
                } else {
                    TLog.i("CaptureManager", "should not report, event:" + event);
                }
                // Only the newest Legendary or Odyssey picture is kept: the previous file is
                // deleted and its path replaced. shouldReport runs before this assignment, so the
                // first such picture after a teardown is still reported.
                if (event == GameEvent.Legendary || event == GameEvent.Odyssey) {
                    if (lastSpecialPicPath != null) {
                        new File(lastSpecialPicPath).delete();
                    }
                    lastSpecialPicPath = picName;
                }
                Properties properties = new Properties();
                properties.setProperty("event", event.toString());
                properties.setProperty("time", "" + (System.currentTimeMillis() - saveTime));
                StatReporter.report("CAP_OCUR", properties);
                TLog.i("CaptureManager", "picname:" + picName);
            } catch (Throwable throwable) {
                TLog.e("CaptureManager", "", throwable);
                reportCrash("SaveRunnable", throwable);
            } finally {
                // saveBitmap returns the same bitmap it wrote, so it is recycled here once the
                // file is saved.
                if (bit != null && !bit.isRecycled()) {
                    bit.recycle();
                }
                System.gc();
            }
        }

    }

    /**
     * Rebuilds capture from the stored permission; does nothing while already set up or when no
     * permission intent exists.
     */
    public synchronized void rebindProjection() {
        setupCapture(getProjection(permissionIntent));
    }

    /**
     * Rebuilds the capture surface when the display rotation changes, since the reader and virtual
     * display are sized to the display at setup time.
     */
    private class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {

            synchronized (CaptureManager.this) {
                int rotation = display.getRotation();
                if (rotation != lastRotation) {
                    lastRotation = rotation;
                    try {
                        TLog.i("CaptureManager",
                                "orientation changed, tid:" + Thread.currentThread().getId());
                        releaseVirtualDisplay();
                        // Reuses the cached projection; the new reader picks up the swapped width
                        // and height, and setupImageReader closes the old one later.
                        setupImageReader(getProjection(permissionIntent));
                    } catch (Throwable throwable) {
                        TLog.e("CaptureManager", "", throwable);
                        reportCrash("onOrientationChanged", throwable);
                    }
                }
            }

        }
    }

    /**
     * Makes no changes when the projection is null or capture is already set up. The orientation
     * listener is enabled only when the device can detect orientation; otherwise rotation changes
     * are not followed.
     */
    public synchronized void setupCapture(MediaProjection mp) {
        TLog.i("CaptureManager", "setupCapture threadId:" + Thread.currentThread().getId());
        if (mp == null) {
            TLog.i("CaptureManager", "setupCapture projection is null");
            return;
        }
        if (capEnvSetup) {
            TLog.w("CaptureManager", "cap environment is setup");
            return;
        }
        setupImageReader(mp);
        orientationListener = new OrientationListener(context);
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
        capEnvSetup = true;
    }

    /**
     * Clearing the field makes repeated calls do nothing.
     */
    public synchronized void releaseVirtualDisplay() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
    }

    /**
     * Clears capEnvSetup first so frames arriving during teardown are dropped, then removes every
     * pending delayed request from the handler, stops rotation tracking and releases the display
     * and reader. The projection is stopped last, so the next setup must build a new one from the
     * stored intent.
     */
    public synchronized void tearDownCapture() {
        TLog.i("CaptureManager", "tearDownCapture tid:" + Thread.currentThread().getId());
        capEnvSetup = false;
        permissionRequesting = false;
        handler.removeCallbacksAndMessages(null);
        // This resets the once-per-game filter, so the next Legendary or Odyssey picture is
        // reported again. It runs on the save executor, after any save still running.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                lastSpecialPicPath = null;
            }
        });
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        releaseVirtualDisplay();
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        stopProjection();
    }

    /**
     * Stops and forgets the projection; getProjection will then create a new one from the stored
     * intent.
     */
    private void stopProjection() {
        synchronized (this) {
            if (projection != null) {
                projection.stop();
                projection = null;
            }
        }
    }

    /**
     * Sizes the reader to the current display size in RGBA_8888 with room for two images and
     * routes it through a virtual display, with both callbacks on the handler thread. If the
     * virtual display cannot be created the listener is never attached, so no frames are delivered
     * until the next rebuild.
     */
    private void setupImageReader(MediaProjection mp) {
        if (mp == null) {
            TLog.w("CaptureManager", "media projection is null, return");
            return;
        }
        Point point = new Point();
        display.getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
        if (imageReader != null) {
            TLog.i("CaptureManager", "release imagereader");
            final ImageReader old = imageReader;
            // The old reader is closed 1000 ms later on the main thread rather than here, while
            // the field already points at the new reader.
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    old.close();
                }
            }, 1000);
        }
        imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 2);
        try {
            TLog.i("CaptureManager", "create virtual display");
            virtualDisplay = mp.createVirtualDisplay("screencap", screenWidth, screenHeight,
                    densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY,
                    imageReader.getSurface(), null, handler);
        } catch (Throwable throwable) {
            TLog.e("CaptureManager", "createVirtualDisplay failed", throwable);
            reportCrash("createVirtualDisplay", throwable);
            return;
        }
        imageReader.setOnImageAvailableListener(new ImageAvailableListener(), handler);

    }

    /**
     * Builds "<game dir>/<event>_<openId>_<millis>.jpg": dir /x/g1, event E, openId abc and time
     * 1700 give /x/g1/E_abc_1700.jpg. A null directory becomes the text "null" through
     * String.valueOf.
     */
    private String buildPicPath(String event, CapRequest request) {
        StringBuilder picPath = new StringBuilder(
                String.valueOf(PicDirManager.getInstance().getGameDir(request.gameId)));
        picPath.append("/");
        picPath.append(event);
        picPath.append("_");
        picPath.append(request.openId);
        picPath.append("_");
        picPath.append(System.currentTimeMillis());
        picPath.append(".jpg");
        return picPath.toString();
    }

    /**
     * Copies the first plane, which holds all RGBA pixels, into a bitmap wide enough to include
     * the row padding, then crops it to the screen size. Width 1080, pixelStride 4 and rowStride
     * 4352 give rowPadding 32, a 1088-pixel-wide bitmap, then a 1080-pixel crop. Returns null only
     * for a null image.
     */
    private Bitmap imageToBitmap(Image image) {
        if (image == null) {
            return null;
        }
        long takesImage = System.currentTimeMillis();
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer buffer = planes[0].getBuffer();
        //每个像素的间距
        int pixelStride = planes[0].getPixelStride();
        //总的间距
        int rowStride = planes[0].getRowStride();
        int rowPadding = rowStride - pixelStride * screenWidth;
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        Bitmap bmpWithNavBar = Bitmap
                .createBitmap(rowPadding / pixelStride + screenWidth, screenHeight,
                        Bitmap.Config.ARGB_8888);
        bmpWithNavBar.copyPixelsFromBuffer(buffer);

        //剪裁掉行尾填充
        Bitmap croped = Bitmap.createBitmap(bmpWithNavBar, 0, 0, screenWidth, screenHeight);

        TLog.d("CaptureManager", " takes:" + (System.currentTimeMillis() - takesImage));
        return croped;
    }

    /**
     * Writes the bitmap as JPEG at quality 75 and always closes the stream; a path that cannot be
     * opened throws FileNotFoundException to SaveRunnable, which reports it as a crash.
     */
    private Bitmap saveBitmap(Bitmap bitmap, String picPath) throws FileNotFoundException {
        long start = System.currentTimeMillis();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(picPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
            TLog.d("CaptureManager", "captured image:" + picPath);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ioe) {
                //ignore
            }
        }
        TLog.i("CaptureManager", "save bitmap total takes:" + (System.currentTimeMillis() - start));
        return bitmap;
    }

    /**
     * One pending capture: requestTime is set when it is queued and is the base for the 800 ms
     * staleness check, and retryTimes counts conversion retries.
     */
    private static class CapRequest {

        public String eventName;
        public String gameId;
        public String openId;
        public long requestTime;
        public int retryTimes;

        @Override
        public String toString() {
            return "CapRequest{" + "eventName='" + eventName + '\'' + ", gameId='" + gameId + '\''
                    + ", openId='" + openId + '\'' + ", time=" + requestTime + ", retryTimes="
                    + retryTimes + '}';
        }
    }

}
