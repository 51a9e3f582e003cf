/*
 * Static wrappers around single platform API calls that fix the arguments, such as zero query
 * flags, a cap of seven images, CPU-read buffer usage, a hidden layer and default back-callback
 * priority, so callers pass only the builder, view, fence or dispatcher. noop does nothing.
 */
package app.audio;

import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.view.SurfaceControl;
import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class ApiCompat {
    /**
     * A flags value of 0 requests no optional package details.
     */
    public static PackageManager.PackageInfoFlags defaultPackageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(0L);
    }

    public static PackageManager.ResolveInfoFlags defaultResolveInfoFlags() {
        return PackageManager.ResolveInfoFlags.of(0L);
    }

    public static ImageReader.Builder newImageReaderBuilder(int width, int height) {
        return new ImageReader.Builder(width, height);
    }

    public static void limitMaxImages(ImageReader.Builder builder) {
        // Caps the reader at seven images held at once; acquiring an eighth before closing one
        // fails.
        builder.setMaxImages(7);
    }

    public static void setPrivateFormat(ImageReader.Builder builder) {
        // The buffer layout of ImageFormat.PRIVATE is device-specific.
        builder.setImageFormat(ImageFormat.PRIVATE);
    }

    public static void setCpuReadUsage(ImageReader.Builder builder) {
        builder.setUsage(HardwareBuffer.USAGE_CPU_READ_OFTEN);
    }

    public static void hideSurface(SurfaceControl.Builder builder) {
        // Passing true keeps the layer hidden until it is shown.
        builder.setHidden(true);
    }

    public static void awaitFence(SyncFence fence) {
        // Blocks the calling thread with no timeout until the fence signals.
        fence.awaitForever();
    }

    public static void disableAutoHandwriting(View view) {
        view.setAutoHandwritingEnabled(false);
    }

    public static void registerBackCallback(
            OnBackInvokedDispatcher dispatcher,
            OnBackInvokedCallback callback
    ) {
        // Default priority places this callback in the ordinary position rather than as an overlay
        // handler.
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }

    public static void noop() {
    }
}
