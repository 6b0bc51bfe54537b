/*
 * Declares a frame-by-frame decoder. Callers read the size and frame count, step with advance or
 * rewind, and get the current frame as a Bitmap. A BitmapProvider hands out bitmaps, byte arrays
 * and int arrays through paired obtain and release methods.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

public interface FrameDecoder {
  interface BitmapProvider {
    @NonNull
    Bitmap obtainBitmap(int width, int height, @NonNull Bitmap.Config config);

    void releaseBitmap(@NonNull Bitmap bitmap);

    @NonNull
    byte[] obtainByteArray(int size);

    void releaseByteArray(@NonNull byte[] bytes);

    @NonNull
    int[] obtainIntArray(int size);

    void releaseIntArray(@NonNull int[] array);
  }

  int getWidth();
  int getHeight();

  void advance();

  @NonNull
  ByteBuffer getData();

  int getCurrentFrameIndex();

  int getFrameCount();

  @Nullable
  Bitmap getBitmap();

  void rewind();

  void clear();

  void setConfig(@NonNull Bitmap.Config config);
}
